/*
 * Tests X5JsBridgeWebview's two-way bridge by acting as the page. pageSends calls the send method
 * of the registered JavascriptInterface as page JS would, and the JS the view evaluates is read
 * back from Robolectric's ShadowWebView. finishLoading drives the WebViewClient's start and finish
 * callbacks, and the bridge only delivers native calls after them. Messages carry handlerName,
 * data and callbackId toward the handler, and responseId with responseData on the way back.
 */
package com.belrimex.app.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The page is played through the bridge's JavascriptInterface and the JS the view evaluates. */
@RunWith(RobolectricTestRunner.class)
public class X5JsBridgeWebviewTest {
    private X5JsBridgeWebview webView;
    private ShadowWebView page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new X5JsBridgeWebview(activity);
        // The bridge's inner view is an android.webkit.WebView here, so its shadow exposes the
        // registered interface and the evaluated JS.
        page = shadowOf((android.webkit.WebView) webView.getView());
    }

    /** What the page's side of the bridge sends through the JavascriptInterface. */
    public static void pageSends(ShadowWebView page, String json) throws Exception {
        // The bridge object and its send method are found by reflection, so this helper does not
        // depend on the interface's class.
        Object bridge = page.getJavascriptInterface(X5JsBridgeWebview.INTERFACE_NAME);
        Method send = bridge.getClass().getMethod("send", String.class);
        // setAccessible lets the reflective call go through even if the interface's class is not
        // public.
        send.setAccessible(true);
        send.invoke(bridge, json);
        // Runs whatever the bridge posted to the main looper, so callers can assert as soon as
        // pageSends returns.
        ShadowLooper.idleMainLooper();
    }

    /** Finishes loading a page, as the web view would: the bridge's JS goes in. */
    public static void finishLoading(ShadowWebView page, android.webkit.WebView view, String url) {
        // onPageStarted comes before onPageFinished, in the same order as a real load.
        page.getWebViewClient().onPageStarted(view, url, null);
        page.getWebViewClient().onPageFinished(view, url);
    }

    @Test
    public void aPageCallReachesItsHandlerAndTheAnswerReachesThePageCallback() throws Exception {
        List<Object> received = new ArrayList<>();
        webView.registerHandler("JsMsgCallNativeFunction", (data, function) -> {
            received.add(data);
            // Answers at once through the handler's callback, which must turn into a response
            // message for the page's js_cb_1.
            function.onResult("{\"darkMode\":false}");
        });
        finishLoading(page, (android.webkit.WebView) webView.getView(), "http://app.example");
        pageSends(page, "{\"handlerName\":\"JsMsgCallNativeFunction\",\"data\":{\"url\":\"callQueryDarkMode\"},\"callbackId\":\"js_cb_1\"}");

        // data reaches the handler as a JSON string, not as a parsed object.
        assertEquals("{\"url\":\"callQueryDarkMode\"}", received.get(0));
        String js = page.getLastEvaluatedJavascript();
        // The answer goes to the page as a call to _handleMessageFromNative whose message echoes
        // the page's callbackId as responseId.
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(js, js.contains("\"responseId\":\"js_cb_1\""));
        assertTrue(js, js.contains("darkMode"));
    }

    @Test
    public void aNativeCallWaitsForTheBridgeThenReachesThePageAndItsAnswerComesBack() throws Exception {
        List<Object> answers = new ArrayList<>();
        webView.callHandler("NativeMsg2Js", "{\"url\":\"systemBackEvent\"}", answers::add);
        // Before the page has loaded, the call is held back and no JS has been evaluated yet.
        assertNull(page.getLastEvaluatedJavascript());

        // Finishing the load flushes the held call to the page.
        finishLoading(page, (android.webkit.WebView) webView.getView(), "http://app.example");
        String js = page.getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"handlerName\":\"NativeMsg2Js\""));
        assertTrue(js, js.contains("systemBackEvent"));
        // The first native call in a fresh view gets native_cb_1, which the page's reply must
        // quote.
        assertTrue(js, js.contains("\"callbackId\":\"native_cb_1\""));

        // A responseId of native_cb_1 routes responseData to the callback given to callHandler.
        pageSends(page, "{\"responseId\":\"native_cb_1\",\"responseData\":\"done\"}");
        assertEquals("done", answers.get(0));
    }

    @Test
    public void aMessageForNoHandlerDoesNoHarm() throws Exception {
        finishLoading(page, (android.webkit.WebView) webView.getView(), "http://app.example");
        String before = page.getLastEvaluatedJavascript();
        pageSends(page, "{\"handlerName\":\"Unknown\",\"data\":{},\"callbackId\":\"js_cb_9\"}");
        // No handler is registered for Unknown, so nothing new is evaluated and send raises
        // nothing.
        assertEquals(before, page.getLastEvaluatedJavascript());
    }
}
