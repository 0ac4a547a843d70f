/*
 * Joins the server's Alipay preorder API to the Alipay SDK for one goods id. RxHttp brings the
 * server's JSON reply back on the main thread, the order string is pulled from it, and the SDK
 * call then runs on a thread of its own. The SDK's raw result map travels back to the caller as a
 * Message.
 */
package com.belrimex.app.module.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.belrimex.app.MainActivity;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class AlipayUtil {
    public static String TAG = "AlipayUtil";

    /**
     * 【支付宝支付】
     * Asks the server for the order, pays it with PayTask off the main thread, and sends the
     * result Map to the handler as MainActivity.SDK_PAY_FLAG.
     */
    public static void createAlipayPreorder(final Activity activity, RxHttp rxHttp, String goodsId, final Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        Logger.d(TAG + " createAlipayPreorder , params = " + JsonUtil.stringify(params));
        rxHttp.post(NwRequest.ApiCreateAlipayPreorder, params, new RxHttpHandler() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG + " , createAlipayPreorder = " + data);
                JsonObject resultJson = JsonUtil.parse(data).getAsJsonObject();
                // When success is false the method just returns, so the handler gets no message
                // for that order; a reply without a success field throws here instead.
                if (!resultJson.get("success").getAsBoolean()) {
                    return;
                }
                // The server's order_info string goes to payV2 unchanged.
                final String orderInfo = resultJson.get("data").getAsJsonObject().get("order_info").getAsString();
                new Thread(() -> {
                    // The second argument, true, asks the SDK to show its loading view; payV2
                    // returns only once paying ends, which is why it runs on this new thread.
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    Message msg = new Message();
                    // what lets the handler tell this result apart from its other messages; obj
                    // carries the SDK's Map as returned.
                    msg.what = MainActivity.SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }).start();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int type) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
