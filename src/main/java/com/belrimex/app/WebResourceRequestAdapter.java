/*
 * Lets code written against android.webkit's WebResourceRequest take an X5 request; every getter
 * forwards to the wrapped request at call time and adds nothing of its own.
 */
package com.belrimex.app;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * X5's WebResourceRequest seen as android.webkit's.
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {
    /**
     * The single wrapped request, fixed at construction; each getter reads it when called.
     */
    private final WebResourceRequest request;

    private WebResourceRequestAdapter(WebResourceRequest request) {
        this.request = request;
    }

    /**
     * Builds a new wrapper on each call; a null request is stored as is and fails only when a
     * getter runs.
     */
    public static WebResourceRequestAdapter adapter(WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
