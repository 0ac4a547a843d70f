package com.belrimex.app;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * android.webkit's WebResourceResponse as X5's; null stays null, so the web view loads it itself.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        // All six parts carry over, so a cached answer keeps its status, reason phrase and
        // headers.
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
