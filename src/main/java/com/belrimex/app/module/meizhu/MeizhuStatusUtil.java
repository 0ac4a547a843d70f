/*
 * Sends an order id to the status endpoint through a caller-supplied RxHttp and reports the
 * outcome only through debug logging. The method returns at once, the handler runs later when
 * RxHttp answers, and nothing is handed back to the caller.
 */
package com.belrimex.app.module.meizhu;

import android.app.Activity;

import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class MeizhuStatusUtil {

    public static String TAG = "MeizhuStatusUtil";

    static public void verifyMeiZhuStatusOrder(final Activity context, RxHttp rxHttp, final String orderId) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        Logger.d(TAG + " createAlipayPreorder , params = " + JsonUtil.stringify(params));

        rxHttp.post(NwRequest.ApiMeiZhuStatus, params, new RxHttpHandler() {
            // onStart and onFinish do nothing, so success and error are the only callbacks with an
            // effect, and each of them only writes a log line.
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String ret) {
                Logger.d(TAG + " , verifyMeizhuStatusOrder = " + ret);
                JsonUtil.parse(
                        ret
                ).getAsJsonObject();

            }

            @Override
            public void onError(int errorno) {
                Logger.d(TAG + " , verifyMeizhuStatusOrder = " + errorno);
            }

        });
    }
}
