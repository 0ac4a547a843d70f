/*
 * Turns HttpUtil's OkHttp callbacks, whatever thread they arrive on, into main-thread calls on an
 * RxHttpHandler, with one ExceptionCode for each kind of failure.
 */
package com.belrimex.app.module.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Posts over HttpUtil and hands the outcome to an RxHttpHandler on the main thread:
 * onStart, then onSuccess(body) or onError(an ExceptionCode), then onFinish.
 */
public class RxHttp {
    private final HttpUtil httpUtil;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RxHttp(Context context) {
        httpUtil = new HttpUtil(context);
    }

    public void post(String url, Object params, RxHttpHandler handler) {
        // onStart runs on the caller's thread before sending; all later calls are posted to the
        // main looper.
        handler.onStart();
        httpUtil.post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, ExceptionCode.CODE_NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the unsuccessful
                // one.
                try (Response r = response) {
                    // Any status outside 200–299, such as 404 or 500, becomes CODE_REQUEST_FAIL
                    // without the body being read.
                    if (!r.isSuccessful()) {
                        fail(handler, ExceptionCode.CODE_REQUEST_FAIL);
                        return;
                    }
                    // The body is read on the callback's thread and only the resulting String
                    // crosses to the main thread; a failed read becomes CODE_DATA_FORMAT.
                    String body = r.body().string();
                    mainHandler.post(() -> {
                        handler.onSuccess(body);
                        handler.onFinish();
                    });
                } catch (IOException e) {
                    fail(handler, ExceptionCode.CODE_DATA_FORMAT);
                }
            }
        });
    }

    private void fail(RxHttpHandler handler, int code) {
        mainHandler.post(() -> {
            handler.onError(code);
            handler.onFinish();
        });
    }
}
