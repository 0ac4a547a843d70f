/*
 * Stand-in for the Kuaishou open SDK (not served by Maven Central), written from KsModule. The
 * Kuaishou app is absent here: a sent request comes back to the listener as a failed response,
 * unless a test's own call to setAppInstalled makes it answer errorCode 1 (done).
 */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    public static final int ERROR_APP_NOT_INSTALLED = -1005;
    private static boolean appInstalled;
    private static final List<BaseReq> sent = new ArrayList<>();
    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();

    public KwaiOpenAPI(Activity activity) {
    }

    /** Each request handed to the SDK so far. */
    public static List<BaseReq> sent() {
        return sent;
    }

    /** For tests only: whether a Kuaishou app takes the requests. */
    public static void setAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig openSdkConfig) {
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeKwaiAPIEventListerer() {
        listeners.clear();
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    /** The answer comes back to the listeners on the main thread, as from the Kuaishou app. */
    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        sent.add(req);
        BaseResp resp = new BaseResp();
        resp.sessionId = req.sessionId;
        resp.errorCode = appInstalled ? 1 : ERROR_APP_NOT_INSTALLED;
        resp.errorMsg = appInstalled ? "" : "kwai app not installed";
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IKwaiAPIEventListener listener : new ArrayList<>(listeners)) {
                listener.onRespResult(resp);
            }
        });
        return appInstalled;
    }
}
