/*
 * Builds each API address once, when the class is first loaded, by joining Prefix and a fixed path
 * as plain text. Changing the system property after that moves none of them, since they are static
 * final strings.
 */
package com.belrimex.app.module.bridge.constant;

/**
 * The H5 site's base and the API paths the app posts to, all resolved against Prefix.
 * The system property "belrimex.prefix" points Prefix at another server (this machine's, say).
 */
public class NwRequest {
    /**
     * Prefix is read once. Every path below begins with '/', so a Prefix that ends in '/' yields
     * addresses containing "//api/".
     */
    public static final String Prefix = System.getProperty("belrimex.prefix", "http://app.example");

    /**
     * With Prefix "P", this is "P/api/op/msgs/v2"; each constant below follows the same rule.
     */
    public static final String ApiQueryOpMsgsV2 = Prefix + "/api/op/msgs/v2";
    public static final String ApiQueryCurrentUser = Prefix + "/api/user/current";
    public static final String ApiQueryOrderInfo = Prefix + "/api/order/info";
    public static final String ApiVipPayWithWeixin = Prefix + "/api/pay/weixin/preorder";
    public static final String ApiCreateAlipayPreorder = Prefix + "/api/pay/alipay/preorder";
    public static final String ApiQueryAlipayOrderInfo = Prefix + "/api/pay/alipay/order";
    public static final String ApiCreateHuaWeiBuyVipOrder = Prefix + "/api/pay/huawei/order";
    public static final String ApiVerifyHuaweiBuyVipRecipt = Prefix + "/api/pay/huawei/verify";
    public static final String ApiCreateXiaomiPayOrder = Prefix + "/api/pay/xiaomi/order";
    public static final String ApiMeiZhuStatus = Prefix + "/api/pay/meizu/status";
    public static final String ApiFavouriteCourse = Prefix + "/api/course/favourite";
    public static final String ApiFavouriteCourseCancel = Prefix + "/api/course/favourite/cancel";
    public static final String ApiGenShareVideoParams = Prefix + "/api/course/share-params";
    public static final String ApiSetCurrentStudyStatus = Prefix + "/api/course/study-status";
    public static final String ApiUploadQuestionAnswer = Prefix + "/api/course/answers";
}
