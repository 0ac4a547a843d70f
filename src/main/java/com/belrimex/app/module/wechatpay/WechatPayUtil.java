/*
 * Starts a WeChat payment for one goods item. createWeixinPreorder posts the goods id to the
 * server. On a reply marked success, it turns the data object into a WxPayReq and passes it to
 * payWechat, which builds a PayReq and sends it through the WeChat SDK. Apart from the TAG string,
 * no state is kept between calls. Replies with success false and request errors do nothing here.
 */
package com.belrimex.app.module.wechatpay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WechatPayUtil {
    public static String TAG = "WechatPayUtil";

    public static void payWechat(Context context, WxPayReq wxWxPayReq) {
        // A new IWXAPI is created on each call and registered with the order's app id before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxWxPayReq.appid);
        PayReq req = new PayReq();
        req.appId = wxWxPayReq.appid;
        req.partnerId = wxWxPayReq.partnerid;
        req.prepayId = wxWxPayReq.prepayid;
        // This is a constant package value used for WeChat app payments, not a field taken from
        // the server reply.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxWxPayReq.noncestr;
        req.timeStamp = wxWxPayReq.timestamp;
        req.sign = wxWxPayReq.sign;
        // extData carries the order id along with the payment request.
        req.extData = wxWxPayReq.orderId;
        // The returned flag only says whether the request was handed to WeChat, not whether
        // payment succeeded, and it is only logged.
        boolean isOK = api.sendReq(req);
        Logger.d(TAG + "payWechat: req:" + JsonUtil.stringify(req));
        Logger.d(TAG + "payWechat: result:" + isOK);
    }

    /**
     * 【微信支付】
     * 创建微信预订单
     */
    public static void createWeixinPreorder(Context context, RxHttp rxHttp, String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id",goodsId);
        Logger.d(TAG + " createWeixinPreorder , params = " + JsonUtil.stringify(params));
        rxHttp.post(NwRequest.ApiVipPayWithWeixin, params, new RxHttpHandler() {


            @Override
            public void onSuccess(String data) {
                Logger.d(TAG + " , createWeixinPreorder = " + data);
                // The reply must be a JSON object with a boolean success field; if that field is
                // missing, get returns null and the next call throws inside this callback.
                JsonObject resultJson = JsonUtil.parse(data).getAsJsonObject();
                if (resultJson.get("success").getAsBoolean()) {
                    JsonObject dataJson = resultJson.get("data").getAsJsonObject();
                    WxPayReq wxPay = WxPayReq.fromJsonObject(dataJson);
                    // The context comes from the enclosing method, so the callback holds it until
                    // the reply arrives.
                    payWechat(context, wxPay);
                }
            }

            @Override
            public void onStart() {

            }

            // Like onStart and onFinish, this is empty, so a failed request gives no feedback from
            // this class.
            @Override
            public void onError(int type) {

            }

            @Override
            public void onFinish() {

            }

        });
    }











}
