/*
 * Checks what OpUtil, HuaweiPayUtil and MeizhuStatusUtil post to the test server and what their
 * observables emit, both with the server up and after it is stopped. The first helper subscribes,
 * waits for one value and returns it, so each helper is expected to emit a value even on failure.
 */
package com.belrimex.app.module.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belrimex.app.TestServer;
import com.belrimex.app.module.huaweipay.HuaweiPayUtil;
import com.belrimex.app.module.meizhu.MeizhuStatusUtil;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.server.ApiServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The helpers that post to the server: what each posts and what it emits. */
@RunWith(RobolectricTestRunner.class)
public class PostingHelpersTest {
    private ApiServer server;
    private Context context;
    private RxHttp rxHttp;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // One RxHttp is shared by every call within a test.
        rxHttp = new RxHttp(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects values from subscribe and returns the first one after the wait; an observable that
     * never emits would keep the wait going.
     */
    private static <T> T first(Observable<T> observable) {
        List<T> values = new ArrayList<>();
        observable.subscribe(values::add);
        TestServer.await(() -> !values.isEmpty());
        return values.get(0);
    }

    @Test
    public void opMessagesPostTheStartupTypeAndTurnAnErrorIntoWebRequestBad() {
        JsonObject reply = first(OpUtil.queryStartupMsg(context, rxHttp));
        assertTrue(reply.get("success").getAsBoolean());
        JsonObject posted = server.received("/api/op/msgs/v2").get(0);
        // The startup request carries operationType startup_page and deviceOs android.
        assertEquals("startup_page", posted.get("operationType").getAsString());
        assertEquals("android", posted.get("deviceOs").getAsString());

        // With the server gone, the reply is an object with success false and webrequestbad true,
        // emitted as a value.
        server.stop();
        JsonObject failed = first(OpUtil.queryStartupMsg(context, rxHttp));
        assertFalse(failed.get("success").getAsBoolean());
        assertTrue(failed.get("webrequestbad").getAsBoolean());
    }

    @Test
    public void huaweiOrderEmitsItsIdOrEmptyAndVerifyAnswersBySuccessOrTransportError() {
        String id = first(HuaweiPayUtil.createHuaweiPayOrder(context, rxHttp, "vip-month"));
        assertFalse(id.isEmpty());
        assertEquals("vip-month", server.received("/api/pay/huawei/order").get(0).get("huawei_product_id").getAsString());
        // An empty product id gets an empty order id back.
        assertEquals("", first(HuaweiPayUtil.createHuaweiPayOrder(context, rxHttp, "")));

        JsonObject unpaid = first(HuaweiPayUtil.verifyHuaweiPayOrder(context, rxHttp, "receipt", id));
        assertFalse(unpaid.get("success").getAsBoolean());
        // An unpaid order is a real server answer, so it lacks webrequestbad; the check after
        // stopping the server shows that flag appearing on a transport failure.
        assertFalse(unpaid.has("webrequestbad"));
        assertEquals("receipt", server.received("/api/pay/huawei/verify").get(0).get("receipt").getAsString());

        // markPaid changes the server's record for this order, so the same verify call now
        // succeeds.
        server.markPaid(id);
        assertTrue(first(HuaweiPayUtil.verifyHuaweiPayOrder(context, rxHttp, "receipt", id)).get("success").getAsBoolean());

        server.stop();
        // Order creation also falls back to the empty id when the server is unreachable.
        assertEquals("", first(HuaweiPayUtil.createHuaweiPayOrder(context, rxHttp, "vip-month")));
        JsonObject bad = first(HuaweiPayUtil.verifyHuaweiPayOrder(context, rxHttp, "receipt", id));
        assertTrue(bad.get("webrequestbad").getAsBoolean());
    }

    @Test
    public void meizuStatusPostsTheOrderId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The call's result is not observed here; the test waits until the server has recorded
        // exactly one status request.
        MeizhuStatusUtil.verifyMeiZhuStatusOrder(activity, rxHttp, "T-1");
        TestServer.await(() -> server.received("/api/pay/meizu/status").size() == 1);
        assertEquals("T-1", server.received("/api/pay/meizu/status").get(0).get("orderId").getAsString());
    }
}
