/*
 * Holds the fixed names native code writes into a message to the page. Each value equals its
 * field's name, so the page has to use exactly these strings.
 */
package com.belrimex.app.module.bridge.constant;

/**
 * The page's functions that the app names in a NativeMsg2Js message's "url".
 */
public class H5Function {
    public static final String doPractice = "doPractice";
    public static final String doBuyVip = "doBuyVip";
    public static final String notifyVideoDataChange = "notifyVideoDataChange";
    public static final String qqLoginAuthorizationDone = "qqLoginAuthorizationDone";
    public static final String weixinLoginAuthorizationDone = "weixinLoginAuthorizationDone";
    public static final String systemBackEvent = "systemBackEvent";
    public static final String vipGoodPayDone = "vipGoodPayDone";
}
