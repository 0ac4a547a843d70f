/*
 * Runs a JSON message protocol between Java and the page. A call carries handlerName, data and an
 * optional callbackId, and an answer carries responseId and responseData. A native call stores its
 * callback under a generated id until the page answers with that id. A page call is looked up by
 * name and answered only if the page sent a callbackId. Messages sent before the page's side is
 * injected wait in a queue and go out in order after onPageFinished. JavascriptInterface calls are
 * reposted to the main looper, so this state is handled there.
 */
package com.belrimex.app.module.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.belrimex.app.module.util.JsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The X5 WebView with a JS bridge: the page calls native handlers and native calls the page's.
 * The page's side (assets/WebViewJavascriptBridge.js) is injected when each page finishes loading;
 * the page's messages come in through the "X5JsBridge" JavascriptInterface and answers go out
 * through evaluateJavascript.
 */
public class X5JsBridgeWebview extends WebView {
    public static final String INTERFACE_NAME = "X5JsBridge";
    private static final String TAG = "X5JsBridgeWebview";

    /**
     * Because every reply passes through unwrap first, T is in practice a String or null.
     */
    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    /**
     * function sends the reply back to the page; it does nothing when the page sent no callbackId.
     */
    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> function);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by handler name; registering a name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    /**
     * Pending native calls keyed by callbackId; an entry whose answer never arrives stays here.
     */
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    /**
     * Non-null means the page's side is not yet injected and messages queue here; null means send
     * at once. onPageStarted restores a list and injectBridge sets it to null.
     */
    private List<String> startupMessages = new ArrayList<>();
    /**
     * Counts up once per callback, so ids run native_cb_1, native_cb_2, and so on.
     */
    private long uniqueId = 0;
    private String bridgeScript;

    public X5JsBridgeWebview(Context context) {
        super(context);
        init();
    }

    public X5JsBridgeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Read once per view and kept, so every page load injects the same text.
        try (InputStream in = getContext().getAssets().open("WebViewJavascriptBridge.js")) {
            bridgeScript = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Without the asset the view cannot be built: both constructors throw.
            throw new IllegalStateException("the JS bridge asset is missing", e);
        }
        getSettings().setJavaScriptEnabled(true);
        // The page reaches JsInterface.send as X5JsBridge.send(json).
        addJavascriptInterface(new JsInterface(), INTERFACE_NAME);
        // Installed through the override below, so the bridge wrapper is in place even if the app
        // never sets a client.
        setWebViewClient(new WebViewClient());
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        // data makes a round trip through JSON text, so any object JsonUtil can stringify becomes
        // a JsonElement inside the message.
        message.add("data", JsonUtil.parse(JsonUtil.stringify(data)));
        if (callback != null) {
            String callbackId = "native_cb_" + (++uniqueId);
            callbacks.put(callbackId, callback);
            message.addProperty("callbackId", callbackId);
        }
        dispatch(message);
    }

    /** Sends a message to the page, or queues it until the page's side is injected. */
    private void dispatch(JsonObject message) {
        String json = JsonUtil.stringify(message);
        // Answers to page calls come through here too, so they also wait for injection.
        if (startupMessages != null) {
            startupMessages.add(json);
            return;
        }
        deliver(json);
    }

    private void deliver(String json) {
        // The message JSON goes straight into the script as an object literal argument, so it is
        // not quoted again.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + json + ");", null);
    }

    private void injectBridge() {
        // The bridge script runs first, so _handleMessageFromNative exists before the queued
        // messages call it.
        evaluateJavascript(bridgeScript, null);
        List<String> queued = startupMessages;
        // Set to null before delivery, so any dispatch from here on is sent directly instead of
        // joining the list being walked.
        startupMessages = null;
        if (queued != null) {
            for (String json : queued) {
                deliver(json);
            }
        }
    }

    /** A message from the page: a call of a native handler, or the answer to a native call. */
    private void handleMessageFromJs(String json) {
        JsonObject message = JsonUtil.parse(json).getAsJsonObject();
        if (message.has("responseId")) {
            // remove, not get, so each callback runs at most once; an unknown or already used
            // responseId finds nothing and the answer is dropped.
            WVJBResponseCallback callback = callbacks.remove(message.get("responseId").getAsString());
            if (callback != null) {
                callback.onResult(unwrap(message.get("responseData")));
            }
            return;
        }
        // A message without responseId has to carry handlerName; if it is absent, this line
        // throws.
        String handlerName = message.get("handlerName").getAsString();
        WVJBHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Logger.d(TAG + " no handler for " + handlerName);
            return;
        }
        JsonElement callbackId = message.get("callbackId");
        // The reply lambda captures callbackId; when the page sent none, replying does nothing.
        handler.handler(unwrap(message.get("data")), responseData -> {
            if (callbackId == null) {
                return;
            }
            JsonObject response = new JsonObject();
            response.addProperty("responseId", callbackId.getAsString());
            response.add("responseData", JsonUtil.parse(JsonUtil.stringify(responseData)));
            dispatch(response);
        });
    }

    /** A JSON string stays a String; anything else is handed on as its JSON text. */
    private static Object unwrap(JsonElement element) {
        // A missing field and JSON null both give Java null; data "abc" gives abc, 5 gives "5",
        // and {"a":1} gives its JSON text.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return JsonUtil.stringify(element);
    }

    private class JsInterface {
        @JavascriptInterface
        public void send(String json) {
            // JavascriptInterface methods run on a web view background thread; reposting keeps the
            // handlers, callbacks and queue on the main thread.
            mainHandler.post(() -> handleMessageFromJs(json));
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Every client passed in, including the one from init, gets wrapped, so the bridge's page
        // hooks survive the app's own setWebViewClient call.
        super.setWebViewClient(new BridgeWebViewClient(client));
    }

    /** Hands every event on to the app's client, and injects the bridge when a page finishes. */
    private class BridgeWebViewClient extends WebViewClient {
        private final WebViewClient client;

        BridgeWebViewClient(WebViewClient client) {
            this.client = client;
        }

        /**
         * Every event except page start and finish is passed through unchanged to the wrapped
         * client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page load starts queueing again and keeps any messages already waiting.
            startupMessages = startupMessages == null ? new ArrayList<>() : startupMessages;
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The app's client hears of the finish first; the bridge is injected after it returns.
            client.onPageFinished(view, url);
            injectBridge();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            client.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extra) {
            return client.shouldInterceptRequest(view, request, extra);
        }
    }
}
