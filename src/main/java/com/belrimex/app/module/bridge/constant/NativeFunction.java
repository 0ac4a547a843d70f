/*
 * Lists every function name the page may send. Each value repeats its field name exactly, so the
 * Java constant and the string on the wire read the same. Renaming a field alone leaves the page
 * working, but changing a value breaks any page that still sends the old string. The list has no
 * grouping and no numbering: a name is matched only as a whole string.
 */
package com.belrimex.app.module.bridge.constant;

/**
 * The native functions that the page names in a JsMsgCallNativeFunction message's "url".
 */
public class NativeFunction {
    public static final String callJiGuangLogin = "callJiGuangLogin";
    public static final String callQueryDarkMode = "callQueryDarkMode";
    public static final String callQueryNetWorkReachable = "callQueryNetWorkReachable";
    public static final String callQueryDeviceInfo = "callQueryDeviceInfo";
    public static final String callOpenWebH5Page = "callOpenWebH5Page";
    public static final String callSetManualDarkMode = "callSetManualDarkMode";
    public static final String callQueryUnfinishedPayment = "callQueryUnfinishedPayment";
    public static final String callAppleIdLogin = "callAppleIdLogin";
    public static final String callApplePay = "callApplePay";
    public static final String callBuyVip = "callBuyVip";
    public static final String callResoreBuyVip = "callResoreBuyVip";
    public static final String callJumpToUpdateApp = "callJumpToUpdateApp";
    public static final String callOpenPaperPdf = "callOpenPaperPdf";
    public static final String callOpenLivePage = "callOpenLivePage";
    public static final String callOpenNative = "callOpenNative";
    /**
     * Each payment route has a name of its own here, not one shared name with a route parameter,
     * so adding a route means adding a name that the page also knows.
     */
    public static final String callBuyVipWithWeixin = "callBuyVipWithWeixin";
    public static final String callBuyWithAlipay = "callBuyWithAlipay";
    public static final String callBuyMeizhuWithpay = "callBuyMeizhuWithpay";
    /**
     * Each sign-in service likewise gets its own name, from callQQLogin down to callVivoLogin.
     */
    public static final String callQQLogin = "callQQLogin";
    public static final String callWeixinLogin = "callWeixinLogin";
    public static final String callHuaweiLogin = "callHuaweiLogin";
    public static final String callXiaomiLogin = "callXiaomiLogin";
    public static final String callVivoLogin = "callVivoLogin";
    public static final String callGeneralShareSession = "callGeneralShareSession";
    public static final String callRequestAppRate = "callRequestAppRate";
    public static final String callDeviceVibrate = "callDeviceVibrate";
    public static final String callSystemBackPressed = "callSystemBackPressed";
    public static final String callCheckAppUpdate = "callCheckAppUpdate";
    public static final String callLogout = "callLogout";
}
