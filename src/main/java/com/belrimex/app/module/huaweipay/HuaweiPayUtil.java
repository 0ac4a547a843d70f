/*
 * Wraps two server calls for a Huawei purchase in RxJava Observables: creating an order from a
 * product id, then verifying a purchase receipt against an order id. Each Observable posts its
 * request through the given RxHttp only when subscribed. On each handled path it emits one value
 * and then completes, so network and server failures reach subscribers as values rather than as
 * errors. The id emitted by the order call is the kind of value the verify call sends as order_id.
 */
package com.belrimex.app.module.huaweipay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPayUtil {
    public static String TAG = "HuaweiPayUtil";
    /**
     * 创建华为支付订单
     * @param context
     * @param rxHttp
     * @param productId
     * @return
     */
    public static Observable<String> createHuaweiPayOrder(Context context, RxHttp rxHttp, String productId){
        // Nothing is posted until subscription, and each subscriber triggers its own request.
        return Observable.create(emitter -> {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("huawei_product_id", productId);
            Logger.d(TAG + " createHuaweiPayOrder , params = " + JsonUtil.stringify(requestParams));
            rxHttp.post(NwRequest.ApiCreateHuaWeiBuyVipOrder, requestParams, new RxHttpHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(int errorCode) {
                    // A network error emits an empty string instead of calling onError, so
                    // subscribers must treat an empty id as failure.
                    emitter.onNext("");
                    emitter.onComplete();
                }

                @Override
                public void onSuccess(String json) {
                    Logger.d(TAG + " , createHuaweiPayOrder = " + json);
                    JsonObject payOrderJson = JsonUtil.parse(json).getAsJsonObject();
                    // The response must hold a boolean success field and, when it is true, a data
                    // object with an id; that id string is the emitted result.
                    boolean success = payOrderJson.get("success").getAsBoolean();
                    if(success){
                        JsonObject obj = payOrderJson.get("data").getAsJsonObject();
                        emitter.onNext(obj.get("id").getAsString());
                        emitter.onComplete();
                    }else{
                        // A server-reported failure gives the same empty string as a network
                        // error.
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                }
            });
        });

    }

    /**
     * 校验华为订单
     * @param context
     * @param rxHttp
     * @param receipt
     * @param id
     * @return
     */
    public static Observable<JsonObject> verifyHuaweiPayOrder(Context context, RxHttp rxHttp, String receipt, String id){
        return Observable.create(emitter -> {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("receipt", receipt);
            requestParams.put("order_id", id);
            Logger.d(TAG + " verifyHuaweiPayOrder , params = " + JsonUtil.stringify(requestParams));
            rxHttp.post(NwRequest.ApiVerifyHuaweiBuyVipRecipt, requestParams, new RxHttpHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(int errorCode) {
                    Logger.d(TAG + " , verifyHuaweiPayOrder error = " + errorCode);
                    // Builds a reply with success false, webrequestbad true and an error text,
                    // then round-trips it through JSON so callers get a JsonObject on this path as
                    // well; webrequestbad marks a request that failed on the network.
                    Map<String,Object> data  = new HashMap<>();
                    data.put("success",false);
                    data.put("webrequestbad",true);
                    data.put("error","校验订单发生错误");
                    JsonObject verifyJson = JsonUtil.parse(JsonUtil.stringify(data)).getAsJsonObject();
                    emitter.onNext(verifyJson);
                    emitter.onComplete();

                }

                @Override
                public void onSuccess(String json) {
                    Logger.d(TAG + " , verifyHuaweiPayOrder = " + json);
                    // The server reply is passed on whole without reading its success field, so
                    // the caller decides the outcome from it.
                    JsonObject verifyJson = JsonUtil.parse(json).getAsJsonObject();
                    emitter.onNext(verifyJson);
                    emitter.onComplete();
                }
            });
        });

    }

    public static void confirmBuyOrder(){
    }

    public static void payWechat(Context context,String content){

    }

}
