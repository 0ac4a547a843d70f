package com.belrimex.app.module.bridge.constant;

/**
 * Names of the JS bridge handlers: the page calls the JsMsg ones, the app calls NativeMsg2Js.
 */
public class BridgeMsg {
    /**
     * Each value is a handler name and must match the page's bridge script exactly.
     */
    public static final String JsMsgOpenNativePage = "JsMsgOpenNativePage";
    public static final String JsMsgCallNativeFunction = "JsMsgCallNativeFunction";
    public static final String JsMsgApiDataRequest = "JsMsgApiDataRequest";
    public static final String NativeMsg2Js = "NativeMsg2Js";
}
