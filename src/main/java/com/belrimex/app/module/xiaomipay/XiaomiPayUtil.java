/*
 * Wraps two asynchronous flows as RxJava Observables: creating a pay order on the app's backend
 * through RxHttp, and running the Xiaomi SDK login. On each handled outcome both Observables emit
 * a single value and then complete. Failure is reported as a value, an empty order id or false,
 * instead of through onError. isNeedLogin is a standalone check that turns an SDK result code into
 * a yes or no on whether login must be run again.
 */
package com.belrimex.app.module.xiaomipay;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.orhanobut.logger.Logger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import io.reactivex.Observable;

import java.util.HashMap;

public class XiaomiPayUtil {

    private static final String TAG = "XiaomiPayUtil";

    /**
     * Observable.create makes this cold: the POST is sent only when someone subscribes, and again
     * for each new subscription. When the response's success flag is true, the emitted value is
     * the id field inside data. A false flag or any network error emits an empty string instead.
     * Subscribers must therefore test for "" rather than wait for onError.
     */
    public static Observable<String> createXiaomiPayOrder(Context context, RxHttp rxHttp, String xiaomiId) {
        HashMap params = new HashMap<>();
        params.put("xiaomi_product_id", xiaomiId);
        Logger.d(TAG + " createXiaomiPayOrder , params = " + JsonUtil.stringify(params));
        return Observable.create(emitter -> {
            rxHttp.post(NwRequest.ApiCreateXiaomiPayOrder, params, new RxHttpHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String t) {
                    Logger.d(TAG + " , createXiaomiPayOrder = " + t);
                    JsonObject object = JsonUtil.parse(t).getAsJsonObject();
                    // The success field must hold a JSON boolean for getAsBoolean to yield a
                    // branch here.
                    if (object.get("success").getAsBoolean()) {
                        JsonObject data = object.get("data").getAsJsonObject();
                        emitter.onNext(data.get("id").getAsString());
                        emitter.onComplete();
                    }else{
                        // An empty string stands for "no order", so that the stream still
                        // completes normally.
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // The numeric error code is dropped, so to the subscriber a network failure
                    // looks the same as a false success flag.
                    emitter.onNext("");
                    emitter.onComplete();
                }

                @Override
                public void onFinish() {

                }
            });
        });
    }

    /**
     * Returns true only for the eleven codes listed and false for any other int. For example,
     * -3003 gives true and -3001 gives false.
     */
    public static Boolean isNeedLogin(int code) {
        if (code == -3000 ||
                code == -3003 ||
                code == -3004 ||
                code == -3005 ||
                code == -3006 ||
                code == -3007 ||
                code == -3200 ||
                code == -3201 ||
                code == -3203 ||
                code == -3204 ||
                code == -4001) {
            return true;
        }else {
            return false;
        }
    }

    // 小米登录状态 true 已登录 状态
    public static Observable<Boolean> preXiaomiLogin(Activity activity) {
        // Each subscription starts a fresh miLogin call on the given Activity. The listener turns
        // code -3007 into true and every other code into false, then completes. The MiAccountInfo
        // it receives is not passed on.
        return Observable.create(emitter -> {
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    switch (code) {
                        case -3007://登录成功
                            emitter.onNext(true);
                            emitter.onComplete();
                            break;
                        default://登录失败
                            emitter.onNext(false);
                            emitter.onComplete();
                            break;
                    }
                }
            }, 0, "mi_sdk",null);
        });
    }

}
