/*
 * Covers the payment entry points: the WeChat result activity, the Alipay preorder and PayResult,
 * the Meizu SDK login, payment and PayInfo checks, the Xiaomi order and login helpers, and the
 * Alipay mini-program callback activity. Several SDK classes keep static state that the tests
 * toggle, such as PayTask.setPaid and MiCommplatform.setLoggedIn, so each test resets what it
 * changes in a finally block or in tearDown. Broadcasts and started activities are read back
 * through Robolectric shadows of the application and the activity.
 */
package com.belrimex.app.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.belrimex.app.MainActivity;
import com.belrimex.app.TestServer;
import com.belrimex.app.module.alipay.AlipayUtil;
import com.belrimex.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.belrimex.app.module.alipay.PayResult;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.xiaomipay.XiaomiPayUtil;
import com.belrimex.app.unify.AlipayMiniProgramCallbackActivity;
import com.belrimex.server.ApiServer;
import com.meizu.mstore.sdk.MzAppCenterPlatform;
import com.meizu.mstore.sdk.account.ILoginResultListener;
import com.meizu.mstore.sdk.pay.IPayResultListener;
import com.meizu.mstore.sdk.pay.PayInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, undoing the setPaid(true) and setLoggedIn calls so that one
        // test's state does not leak into another.
        com.meizu.mstore.sdk.pay.a.a.setPaid(false);
        MiCommplatform.setLoggedIn(null);
    }

    @Test
    public void theWechatResultIsBroadcastAndHandedToTheHomePage() {
        // Each row holds errCode, the expected success flag and the expected errStr: 0 maps to
        // success and -2 to the cancel text.
        String[][] cases = {{"0", "true", "支付成功"}, {"-2", "false", "用户取消支付(User canceled)"}};
        for (String[] c : cases) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = Integer.parseInt(c[0]);
            // extData comes back as the orderid extra of the home-page intent.
            resp.extData = "1001";
            entry.onResp(resp);
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            // Only the latest broadcast is checked, because the application keeps every broadcast
            // from earlier loop iterations.
            Intent sent = broadcasts.get(broadcasts.size() - 1);
            assertEquals("com.belrimex.payment.weixin.resp", sent.getAction());
            assertEquals(resp.errCode, sent.getIntExtra("errCode", 99));
            assertEquals(c[2], sent.getStringExtra("errStr"));
            Intent home = shadowOf(entry).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("wechatpay", home.getStringExtra("paymethod"));
            // The default is the opposite of the expected value, so a missing extra fails the
            // check.
            assertEquals(Boolean.parseBoolean(c[1]), home.getBooleanExtra("success", !Boolean.parseBoolean(c[1])));
            assertEquals("1001", home.getStringExtra("orderid"));
            // Queued main-looper work runs before the check that the activity has finished.
            shadowOf(entry.getMainLooper()).idle();
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void theAlipayPreorderReachesTheHandlerWithThePayTaskAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        ApiServer server = TestServer.start();
        try {
            AlipayUtil.createAlipayPreorder(activity, new RxHttp(app), "vip-year", handler);
            // The first preorder runs with PayTask unpaid and the second after setPaid(true);
            // waiting for each message keeps the two answers in order.
            TestServer.await(() -> messages.size() == 1);
            PayTask.setPaid(true);
            AlipayUtil.createAlipayPreorder(activity, new RxHttp(app), "vip-year", handler);
            TestServer.await(() -> messages.size() == 2);
        } finally {
            // PayTask state is static, so it is reset even if a wait fails.
            PayTask.setPaid(false);
            server.stop();
        }
        assertEquals("vip-year", server.received("/api/pay/alipay/preorder").get(0).get("goods_id").getAsString());
        assertEquals(MainActivity.SDK_PAY_FLAG, messages.get(0).what);
        // The unpaid answer has status 6001; the paid answer has status 9000 and a result that
        // names the order's out_trade_no.
        assertEquals("6001", new PayResult((Map<String, String>) messages.get(0).obj).getResultStatus());
        PayResult paid = new PayResult((Map<String, String>) messages.get(1).obj);
        assertEquals("9000", paid.getResultStatus());
        assertTrue(paid.getResult().contains("\"out_trade_no\":\"100"));
    }

    @Test
    public void payResultReadsTheSdkMap() {
        // PayResult reads the resultStatus, result and memo keys of the map.
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        raw.put("memo", "ok");
        PayResult result = new PayResult(raw);
        assertEquals("9000", result.getResultStatus());
        assertEquals("{\"alipay_trade_app_pay_response\":{}}", result.getResult());
        assertEquals("ok", result.getMemo());
    }

    private static PayInfo.Builder order(String name, double price, String tradeNo) {
        // Only the name, the trade number and the two price arguments vary; the other constructor
        // arguments are fixed.
        return new PayInfo.Builder(1700000000000L, tradeNo, "vip", name, "body", "unit", 1, price, price, "http://app.example/notify");
    }

    @Test
    public void meizuLoginThenPayFailsUnpaidAndSucceedsWhenPaid() {
        // The manufacturer is set to Meizu before the platform is initialised.
        ShadowBuild.setManufacturer("Meizu");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MzAppCenterPlatform platform = MzAppCenterPlatform.init(app, "app-key");
        List<String> events = new ArrayList<>();
        IPayResultListener listener = new IPayResultListener() {
            public void onSuccess() { events.add("paid"); }
            public void onFailed(int code, String message) { events.add("failed " + code); }
        };
        platform.login(1, activity, new ILoginResultListener() {
            public void onLoginSuccess() { events.add("login"); }
            public void onError(int code, String message) { events.add("login error"); }
        });
        // The first payment, made while unpaid, reports -2; the second, made after the paid flag
        // is set, succeeds. events records login, then "failed -2", then "paid".
        platform.payV2(activity, order("VIP", 9.9, "T-1").build(), listener);
        com.meizu.mstore.sdk.pay.a.a.setPaid(true);
        platform.payV2(activity, order("VIP", 9.9, "T-2").build(), listener);
        assertEquals("[login, failed -2, paid]", events.toString());
    }

    @Test
    public void meizuPayInfoRejectsWhiteSpaceAThirdDecimalAndAnEmptyTradeNumber() {
        // Each row breaks one rule: a space in the name, a price with three decimals, or an empty
        // trade number. Every row must throw IllegalArgumentException.
        String[][] bad = {{"V IP", "9.9", "T-1"}, {"VIP", "9.999", "T-1"}, {"VIP", "9.9", ""}};
        for (String[] values : bad) {
            try {
                order(values[0], Double.parseDouble(values[1]), values[2]).build();
                fail("accepted " + String.join(",", values));
            } catch (IllegalArgumentException expected) {
            }
        }
        // A price with two decimals, 9.99, builds without error, unlike 9.999 above.
        order("VIP", 9.99, "T-1").build();
    }

    @Test
    public void xiaomiOrderEmitsTheIdOrEmptyAndLoginFollowsTheSdk() throws Exception {
        RxHttp rxHttp = new RxHttp(app);
        List<String> ids = new ArrayList<>();
        ApiServer server = TestServer.start();
        try {
            XiaomiPayUtil.createXiaomiPayOrder(app, rxHttp, "mi-vip").subscribe(ids::add);
            TestServer.await(() -> ids.size() == 1);
        } finally {
            // The server is stopped after the first order, so the second call shows the empty-id
            // fallback.
            server.stop();
        }
        assertFalse(ids.get(0).isEmpty());
        assertEquals("mi-vip", server.received("/api/pay/xiaomi/order").get(0).get("xiaomi_product_id").getAsString());
        XiaomiPayUtil.createXiaomiPayOrder(app, rxHttp, "mi-vip").subscribe(ids::add);
        TestServer.await(() -> ids.size() == 2);
        assertEquals("", ids.get(1));

        // isNeedLogin is true for -3007 and -4001 and false for 0.
        assertTrue(XiaomiPayUtil.isNeedLogin(-3007));
        assertTrue(XiaomiPayUtil.isNeedLogin(-4001));
        assertFalse(XiaomiPayUtil.isNeedLogin(0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // preXiaomiLogin emits false until an account is set on MiCommplatform, and true after
        // that.
        assertFalse(XiaomiPayUtil.preXiaomiLogin(activity).blockingFirst());
        MiCommplatform.setLoggedIn(new MiAccountInfo("uid", "session"));
        assertTrue(XiaomiPayUtil.preXiaomiLogin(activity).blockingFirst());
    }

    @Test
    public void theMiniProgramCallbackBroadcastsItsUriAndClosesAndClosesWithoutOne() {
        // errCode and errStr from the callback URI's query are rebroadcast as string extras.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("belrimexpay://unify?errCode=1000&errStr=cancel"));
        callback.setClass(app, AlipayMiniProgramCallbackActivity.class);
        AlipayMiniProgramCallbackActivity activity = Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, callback).setup().get();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.belrimex.payment.unify.resp", sent.getAction());
        assertEquals("1000", sent.getStringExtra("errCode"));
        assertEquals("cancel", sent.getStringExtra("errStr"));
        assertTrue(activity.isFinishing());

        // Counting the broadcasts first lets the launch with an empty intent prove that it sent
        // nothing while still finishing.
        int count = broadcasts.size();
        AlipayMiniProgramCallbackActivity empty = Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class,
                new Intent(app, AlipayMiniProgramCallbackActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
    }
}
