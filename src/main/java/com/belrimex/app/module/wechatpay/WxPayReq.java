/*
 * Copies seven fields out of the server's WeChat preorder JSON; order_id is read into orderId, and
 * the others keep their own names.
 */
package com.belrimex.app.module.wechatpay;

import com.google.gson.JsonObject;

/**
 * The server's WeChat preorder: what payWechat hands to the WeChat SDK, and the order it pays.
 */
public class WxPayReq {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String orderId;

    /**
     * Every key is required: a missing one makes get return null, and getAsString then throws.
     * Numbers come back as their text, so timestamp 1700 becomes "1700".
     */
    public static WxPayReq fromJsonObject(JsonObject data) {
        WxPayReq req = new WxPayReq();
        req.appid = data.get("appid").getAsString();
        req.partnerid = data.get("partnerid").getAsString();
        req.prepayid = data.get("prepayid").getAsString();
        req.noncestr = data.get("noncestr").getAsString();
        req.timestamp = data.get("timestamp").getAsString();
        req.sign = data.get("sign").getAsString();
        req.orderId = data.get("order_id").getAsString();
        return req;
    }
}
