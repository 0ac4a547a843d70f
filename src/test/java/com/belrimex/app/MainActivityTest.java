/*
 * Drives MainActivity the way its web page would. Each test starts the activity and sends JsBridge
 * messages through X5JsBridgeWebviewTest.pageSends. It then reads the app's replies from the
 * JavaScript the web view was asked to evaluate. PageWebView records every evaluated script, so
 * answer() can find a callback's response and pageMessage() can find NativeMsg2Js pushes.
 * TestServer.await runs the main looper until the app's asynchronous work lands. setUp starts the
 * local ApiServer and clears the recorded shares and scripts. tearDown stops the server and resets
 * the SDK switches the tests flip, so each test starts unpaid, with no login token, and with
 * neither QQ nor Wechat installed.
 */
package com.belrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alipay.sdk.app.PayTask;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.pdf.PdfPreviewActivity;
import com.belrimex.app.module.util.NavConstant;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.app.module.webview.X5JsBridgeWebview;
import com.belrimex.app.module.webview.X5JsBridgeWebviewTest;
import com.belrimex.app.module.wechatpay.WechatPayUtilTest;
import com.belrimex.server.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meizu.mstore.sdk.MzAppCenterPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.verifysdk.api.JVerificationInterface;

/** The home page's bridge calls, played by the page, with the server stand-in behind NwRequest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PageWebView.class)
public class MainActivityTest {
    /** The web view's JS, every script the app evaluates in the page kept in order, and the debugging switch. */
    @Implements(android.webkit.WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instance, not the test. The list is
         * cleared in setUp, so one test never reads another's scripts.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();
        /**
         * Boxed, so it stays null until the app calls setWebContentsDebuggingEnabled; the tests
         * compare it with BuildConfig.DEBUG. It is never cleared, so it holds the last value set
         * in this JVM.
         */
        static Boolean debugging;

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // The normal shadow still runs, so getLastEvaluatedJavascript keeps working for
            // answer().
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private android.webkit.WebView view;
    private ShadowWebView page;
    private int callbackId;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so received() and favourites() hold only that test's
        // requests.
        server = TestServer.start();
        JShareInterface.sent().clear();
        // These static lists outlive each test instance, so they are emptied here instead of being
        // assumed empty.
        PageWebView.scripts.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // Unpaid is the starting state that the failure-first payment tests rely on.
        PayTask.setPaid(false);
        com.meizu.mstore.sdk.pay.a.a.setPaid(false);
        JVerificationInterface.grantToken(false, null);
        JShareInterface.install(QQ.Name, null);
        JShareInterface.install(Wechat.Name, null);
    }

    private void start(Intent intent) {
        // setup() runs create, start, resume and the first layout, so by now the activity has
        // already chosen and started loading its page.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        X5JsBridgeWebview webView = activity.findViewById(R.id.webView_main_activity);
        view = (android.webkit.WebView) webView.getView();
        page = shadowOf(view);
        // Finishes that first load at the URL the activity chose, before any test sends a bridge
        // message.
        X5JsBridgeWebviewTest.finishLoading(page, view, page.getLastLoadedUrl());
    }

    private void start() {
        start(new Intent(app, MainActivity.class));
    }

    /** The page calls a native handler with {url, params}; returns the callback id it waits on. */
    private String call(String handler, String url, String params) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("params", params);
        // Pre-increment, so the first call in a test uses js_cb_1. JUnit makes a new instance for
        // each test, so the numbering restarts and answer() can't match an older test's reply.
        String id = "js_cb_" + (++callbackId);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.add("data", data);
        message.addProperty("callbackId", id);
        // params stays a JSON string inside data rather than a nested object; for example,
        // {"micro_course_id":"c9"} travels as text.
        X5JsBridgeWebviewTest.pageSends(page, message.toString());
        return id;
    }

    private String callNative(String url, String params) throws Exception {
        return call("JsMsgCallNativeFunction", url, params);
    }

    /** The answer the page's callback gets, as JSON. */
    private JsonObject answer(String id) {
        String[] js = new String[1];
        // Looks only at the latest evaluated script, running the looper between checks until that
        // script carries this responseId.
        TestServer.await(() -> (js[0] = page.getLastEvaluatedJavascript()) != null && js[0].contains("\"responseId\":\"" + id + "\""));
        // Takes the JSON between the first '(' and the last ')' of the script, so fn({...}) gives
        // {...}. responseData is itself a JSON string, which is why it is parsed a second time.
        JsonObject message = JsonParser.parseString(js[0].substring(js[0].indexOf('(') + 1, js[0].lastIndexOf(')'))).getAsJsonObject();
        return JsonParser.parseString(message.get("responseData").getAsString()).getAsJsonObject();
    }

    /** The latest message the app sent the page through NativeMsg2Js that names the given text. */
    private JsonObject pageMessage(String text) {
        JsonObject[] found = new JsonObject[1];
        TestServer.await(() -> {
            // Scans every recorded script and keeps the last match, so an event sent more than
            // once yields its newest payload.
            for (String js : PageWebView.scripts) {
                if (js.contains("NativeMsg2Js") && js.contains(text)) {
                    JsonObject message = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getAsJsonObject();
                    // data is a JSON string inside the message, hence the second parse; the tests
                    // then read url or params from it.
                    found[0] = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent started() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so successive calls yield the
        // started activities one by one, in order.
        TestServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theHomePageIsPrefixOrALinkThatStartsWithIt() {
        // A link outside NwRequest.Prefix is dropped and the home page loads instead, while a link
        // under the prefix, such as Prefix + "/course/1", loads as given.
        start(new Intent(app, MainActivity.class).putExtra("link_url", "http://elsewhere.example/x"));
        assertEquals(NwRequest.Prefix, page.getLastLoadedUrl());
        start(new Intent(app, MainActivity.class).putExtra("link_url", NwRequest.Prefix + "/course/1"));
        assertEquals(NwRequest.Prefix + "/course/1", page.getLastLoadedUrl());
        // Recorded by PageWebView during start(); web content debugging follows the build type.
        assertEquals(BuildConfig.DEBUG, PageWebView.debugging);

        // The new link is checked only after a pause/resume cycle, the point by which the activity
        // is expected to have loaded it.
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("link_url", NwRequest.Prefix + "/course/2"));
        controller.pause().resume();
        assertEquals(NwRequest.Prefix + "/course/2", page.getLastLoadedUrl());
    }

    @Test
    public void loadingDotsShowWhileAPageLoads() {
        start();
        View dots = activity.findViewById(R.id.webView_loading);
        // The client's callbacks are called by hand, because the shadow web view loads no real
        // page.
        page.getWebViewClient().onPageStarted(view, NwRequest.Prefix, null);
        assertEquals(View.VISIBLE, dots.getVisibility());
        page.getWebViewClient().onPageFinished(view, NwRequest.Prefix);
        // Once loading finishes the dots are INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dots.getVisibility());
    }

    @Test
    public void theApiProxyAnswersThePageWithTheServerBody() throws Exception {
        start();
        // JsMsgApiDataRequest sends the params to the given API url and passes the server's body
        // back, so the server receives micro_course_id c9 at /api/course/favourite.
        String id = call("JsMsgApiDataRequest", NwRequest.ApiFavouriteCourse, "{\"micro_course_id\":\"c9\"}");
        assertTrue(answer(id).get("success").getAsBoolean());
        assertEquals("c9", server.received("/api/course/favourite").get(0).get("micro_course_id").getAsString());
    }

    @Test
    public void whatThePageAsksThatFailsIsAnsweredOrToldAndTheAppStays() throws Exception {
        start();
        // A path the server doesn't know still gets an answer on the callback, with success false.
        JsonObject failed = answer(call("JsMsgApiDataRequest", NwRequest.Prefix + "/api/no-such-path", "{}"));
        assertFalse(failed.get("success").getAsBoolean());

        // Without lesson data the lesson screen isn't started; the app only shows the toast.
        call("JsMsgOpenNativePage", "", "{\"id\":\"c1\"}");
        assertEquals("缺少播放数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Makes the shadow application refuse intents that no component resolves, so the unknown
        // scheme below fails to start and the activity must survive that failure.
        shadowOf(app).checkActivities(true);
        callNative("callOpenNative", "{\"url\":\"nosuchapp://open\"}");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theNativeQueriesAnswer() throws Exception {
        start();
        // Each query answers on its own callback. Here dark mode reads false and the network reads
        // reachable, and the device info gives platform android and realChannel equal to the build
        // flavor.
        assertFalse(answer(callNative("callQueryDarkMode", "{}")).get("darkMode").getAsBoolean());
        assertTrue(answer(callNative("callQueryNetWorkReachable", "{}")).get("network").getAsBoolean());
        JsonObject device = answer(callNative("callQueryDeviceInfo", "{}"));
        assertEquals("android", device.get("platform").getAsString());
        assertEquals("2.55.0", device.get("appVersion").getAsString());
        assertEquals(BuildConfig.FLAVOR, device.get("realChannel").getAsString());
        assertTrue(answer(callNative("callOpenWebH5Page", "{}")).get("success").getAsBoolean());
        assertTrue(answer(callNative("callSetManualDarkMode", "{}")).get("success").getAsBoolean());
        assertFalse(answer(callNative("callQueryUnfinishedPayment", "{}")).get("unfinish").getAsBoolean());
        // callCheckAppUpdate's reply isn't checked; the test only confirms the activity keeps
        // running.
        callNative("callCheckAppUpdate", "{}");
        assertFalse(activity.isFinishing());
        // Unlike the system back key (see backTellsThePage), this bridge call finishes the
        // activity.
        callNative("callSystemBackPressed", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageOpensTheNativeScreensWithTheirExtras() throws Exception {
        start();
        // A scheme URL is started as a browsable VIEW intent that carries the URL as its data.
        callNative("callOpenNative", "{\"url\":\"belrimexpay://unify?errCode=0000\"}");
        Intent scheme = started();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertTrue(scheme.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("belrimexpay://unify?errCode=0000", scheme.getDataString());

        callNative("callJumpToUpdateApp", "{}");
        // The update call and the rate call both open the store page for this package id.
        assertEquals("market://details?id=com.belrimex.app", started().getDataString());
        callNative("callRequestAppRate", "{}");
        assertEquals("market://details?id=com.belrimex.app", started().getDataString());

        callNative("callOpenLivePage", "{\"url\":\"http://app.example/live\"}");
        Intent live = started();
        assertEquals(SimpleH5Activity.class.getName(), live.getComponent().getClassName());
        assertEquals("http://app.example/live", live.getStringExtra("url"));

        callNative("callOpenPaperPdf", "{\"paper_id\":\"p1\",\"paper_title\":\"Paper\",\"paper_pdf_url\":\"http://app.example/p.pdf\"}");
        Intent pdf = started();
        assertEquals(PdfPreviewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("p1", pdf.getStringExtra("paper_id"));
        assertEquals("Paper", pdf.getStringExtra("paper_title"));
        assertEquals("http://app.example/p.pdf", pdf.getStringExtra("paper_pdf_url"));

        // lesson.json from the test resources holds course c1, the videoId that this test and the
        // next one expect.
        JsonObject params = JsonParser.parseString(TestServer.resource("/lesson.json")).getAsJsonObject();
        call("JsMsgOpenNativePage", "", params.toString());
        Intent lesson = started();
        assertEquals(VideoPlayerActivity.class.getName(), lesson.getComponent().getClassName());
        // The Video travels as a Serializable extra under videoObject, the same key
        // VideoPlayerActivityTest uses to start that screen.
        assertEquals("c1", ((Video) lesson.getSerializableExtra("videoObject")).videoId);
    }

    @Test
    public void theLessonResultsReachThePage() throws Exception {
        start();
        String lessonJson = JsonParser.parseString(TestServer.resource("/lesson.json")).toString();
        // One result intent serves both result codes; only the code decides which page messages
        // are sent.
        Intent result = new Intent().putExtra("courseId", "c1").putExtra("collected", 1);
        call("JsMsgOpenNativePage", "", lessonJson);
        // Delivers the result for the intent just started, as if the lesson screen had finished
        // with this code.
        shadowOf(activity).receiveResult(started(), NavConstant.RESULT_VIDEOPLAYER_BUY_VIP, result);
        // A buy-VIP result produces doBuyVip and also notifyVideoDataChange, which carries the
        // intent's courseId and collected, for example course_id c1 and collected 1.
        assertEquals("doBuyVip", pageMessage("doBuyVip").get("url").getAsString());
        JsonObject changed = pageMessage("notifyVideoDataChange").getAsJsonObject("params");
        assertEquals("c1", changed.get("course_id").getAsString());
        assertEquals(1, changed.get("collected").getAsInt());

        call("JsMsgOpenNativePage", "", lessonJson);
        // A do-question result becomes doPractice, carrying the course id.
        shadowOf(activity).receiveResult(started(), NavConstant.RESULT_VIDEOPLAYER_DO_QUESTION, result);
        assertEquals("c1", pageMessage("doPractice").getAsJsonObject("params").get("course_id").getAsString());
    }

    @Test
    public void backTellsThePage() {
        start();
        // System back is passed to the page as a systemBackEvent message.
        activity.onBackPressed();
        assertEquals("systemBackEvent", pageMessage("systemBackEvent").get("url").getAsString());
    }

    @Test
    public void oneTapLoginPassesTheTokenOrTheFailure() throws Exception {
        start();
        // With no granted token, the reply has success false and the SDK's failure text in the
        // token field.
        JsonObject refused = answer(callNative("callJiGuangLogin", "{}"));
        assertFalse(refused.get("success").getAsBoolean());
        assertEquals("网络不支持", refused.get("token").getAsString());

        // Once a token is granted, the same call answers with success true and that token.
        JVerificationInterface.grantToken(true, "tok-9");
        JsonObject granted = answer(callNative("callJiGuangLogin", "{}"));
        assertTrue(granted.get("success").getAsBoolean());
        assertEquals("tok-9", granted.get("token").getAsString());
    }

    @Test
    public void qqAndWechatLoginPassTheTokenOrAskForTheApp() throws Exception {
        start();
        // While neither app is installed, each login call only shows its install toast.
        callNative("callQQLogin", "{}");
        assertEquals("请安装QQ后再登录", ShadowToast.getTextOfLatestToast());
        callNative("callWeixinLogin", "{}");
        assertEquals("请安装微信后再登录", ShadowToast.getTextOfLatestToast());

        // With QQ installed and holding a token, the login pushes qqLoginAuthorizationDone,
        // carrying open_id and access_token from the AccessTokenInfo.
        JShareInterface.install(QQ.Name, new AccessTokenInfo("qq-token", 7200, "r", "qq-open-id", "{}"));
        callNative("callQQLogin", "{}");
        JsonObject qq = pageMessage("qqLoginAuthorizationDone").getAsJsonObject("params");
        assertEquals("qq-open-id", qq.get("open_id").getAsString());
        assertEquals("qq-token", qq.get("access_token").getAsString());

        JShareInterface.install(Wechat.Name, new AccessTokenInfo("wx-token", 7200, "r", "wx-open-id", "{}"));
        callNative("callWeixinLogin", "{}");
        assertEquals("wx-token", pageMessage("weixinLoginAuthorizationDone").getAsJsonObject("params").get("access_token").getAsString());
    }

    @Test
    public void shareGoesThroughShareUtil() throws Exception {
        start();
        // The channel qq_zone is mapped to the QZone platform name, which is the first field of
        // each recorded share.
        callNative("callGeneralShareSession", "{\"channel\":\"qq_zone\",\"title\":\"T\",\"url\":\"http://app.example/s\"}");
        assertEquals("QZone", JShareInterface.sent().get(0)[0]);
    }

    @Test
    public void wechatPayGoesToWechatAndItsResultIsPolledUntilTheServerHasIt() throws Exception {
        WechatPayUtilTest.installWechat(app);
        start();
        callNative("callBuyVipWithWeixin", "{\"goods_id\":\"vip-year\"}");
        // The order id comes back as the extdata extra on the activity started for the payment,
        // and the result intent below reuses it.
        String orderId = started().getStringExtra("_wxapi_payreq_extdata");

        // The payment result arrives as a new intent. The app then polls /api/order/info, and
        // waiting for at least two queries shows it keeps polling while the order is unpaid.
        activity.onNewIntent(new Intent().putExtra("paymethod", "wechatpay").putExtra("success", true).putExtra("orderid", orderId));
        TestServer.await(() -> server.received("/api/order/info").size() >= 2);
        // The server reports the order paid only from here on, so a later poll ends with
        // vipGoodPayDone, carrying success and is_vip true.
        server.markPaid(orderId);
        JsonObject done = pageMessage("vipGoodPayDone");
        assertTrue(done.getAsJsonObject("params").get("success").getAsBoolean());
        assertTrue(done.getAsJsonObject("params").getAsJsonObject("data").get("is_vip").getAsBoolean());

        // A failure result needs no order id; the page gets the error as a message.
        activity.onNewIntent(new Intent().putExtra("paymethod", "wechatpay").putExtra("success", false));
        assertEquals("订单支付失败", pageMessage("订单支付失败").getAsJsonObject("params").get("error").getAsString());
    }

    @Test
    public void alipayGoesThroughTheHandlerToTheUserOrTheFailure() throws Exception {
        start();
        // PayTask starts unpaid after tearDown's reset, so the first attempt fails.
        callNative("callBuyWithAlipay", "{\"goods_id\":\"vip-year\"}");
        assertEquals("支付失败", pageMessage("支付失败").getAsJsonObject("params").get("error").getAsString());

        PayTask.setPaid(true);
        callNative("callBuyWithAlipay", "{\"goods_id\":\"vip-year\"}");
        // After a paid result the app posts the order to /api/pay/alipay/order and reports success
        // in a message carrying user_id. Both attempts created a preorder, hence the count of 2.
        TestServer.await(() -> !server.received("/api/pay/alipay/order").isEmpty());
        String orderId = server.received("/api/pay/alipay/order").get(0).get("orderId").getAsString();
        assertEquals(server.received("/api/pay/alipay/preorder").size(), 2);
        assertTrue(pageMessage("user_id").getAsJsonObject("params").get("success").getAsBoolean());
        assertFalse(orderId.isEmpty());
    }

    @Test
    public void meizuPayFailsUnpaidAndQueriesTheUserWhenPaid() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        MzAppCenterPlatform.init(app, "YOUR_MEIZU_APP_KEY");
        start();
        // The order JSON the page sends for this payment; its tradeNo MZ-1 is what the status
        // check later posts as orderId.
        String order = "{\"createTime\":1700000000000,\"tradeNo\":\"MZ-1\",\"productId\":\"vip\",\"productName\":\"VIP\","
                + "\"productBody\":\"year\",\"productUnit\":\"year\",\"buyAmount\":1,\"perPrice\":9.9,\"totalFee\":9.9,"
                + "\"notifyUrl\":\"http://app.example/notify\"}";
        callNative("callBuyMeizhuWithpay", order);
        assertEquals("支付失败", pageMessage("支付失败").getAsJsonObject("params").get("error").getAsString());

        com.meizu.mstore.sdk.pay.a.a.setPaid(true);
        callNative("callBuyMeizhuWithpay", order);
        assertTrue(pageMessage("user_id").getAsJsonObject("params").get("success").getAsBoolean());
        assertEquals("MZ-1", server.received("/api/pay/meizu/status").get(0).get("orderId").getAsString());
    }
}
