/*
 * Fetches operation messages for a given operation type and delivers them as an Observable of one
 * JsonObject. queryStartupMsg fixes the type, and queryOpMsgs wraps an RxHttp post in
 * Observable.create. Because the post happens inside create, nothing is sent until the Observable
 * is subscribed, and each subscription sends its own request.
 */
package com.belrimex.app.module.op;

import android.content.Context;

import com.google.gson.JsonObject;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

import java.util.HashMap;

public class OpUtil {


    private static String TAG = "OpUtil";
    /**
     * Each path shown ends with one onNext and then onComplete. A failure is turned into an
     * ordinary item rather than an onError, so subscribers must check the item's success field.
     */
    static private Observable<JsonObject> queryOpMsgs(Context context, final RxHttp rxHttp, final String operationType) {

        return Observable.create(emitter -> {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("operationType", operationType);
                    // The OS is always reported as "android", so the server can pick
                    // platform-specific messages.
                    params.put("deviceOs", "android");
                    Logger.d(TAG + " queryOpMsgs , params = " + JsonUtil.stringify(params));

                    rxHttp.post(NwRequest.ApiQueryOpMsgsV2, params, new RxHttpHandler() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(String ret) {
                            Logger.d(TAG + " , queryOpMsgs = " + ret);
                            try {
                                JsonObject requestRet = JsonUtil.parse(
                                        ret
                                ).getAsJsonObject();
                                emitter.onNext(requestRet);
                                emitter.onComplete();
                            } catch (Exception e) {
                                Logger.d(TAG + " , queryOpMsgs onSuccess error = " + e);
                                HashMap<String, Object> errorMap = new HashMap<>();
                                errorMap.put("success", false);
                                errorMap.put("webrequestbad", true);
                                // Round-tripping the map through stringify and parse turns it into
                                // a JsonObject, giving {"success":false,"webrequestbad":true}.
                                JsonObject result = JsonUtil.parse(JsonUtil.stringify(errorMap)).getAsJsonObject();
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(int errorno) {
                            Logger.d(TAG + " , queryOpMsgs error = " + errorno);
                            HashMap<String, Object> errorMap = new HashMap<>();
                            // This builds the same marker object as the parse-failure path, so a
                            // subscriber cannot tell an HTTP error code from a bad body.
                            errorMap.put("success", false);
                            errorMap.put("webrequestbad", true);
                            JsonObject result = JsonUtil.parse(JsonUtil.stringify(errorMap)).getAsJsonObject();
                            emitter.onNext(result);
                            emitter.onComplete();

                        }

                    });

                }
        );

    }

    static public Observable<JsonObject> queryStartupMsg(Context context, RxHttp rxHttp) {
        // The startup page query differs from a general query only in the fixed operation type
        // "startup_page".
        return queryOpMsgs(
                context,
                rxHttp,
                "startup_page"
        );

    }
}
