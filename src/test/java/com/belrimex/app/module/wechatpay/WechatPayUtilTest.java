/*
 * Tests WechatPayUtil.createWeixinPreorder end to end. It posts a goods_id to the test server's
 * preorder endpoint and, from the reply, builds a WeChat pay request that starts an activity in
 * the com.tencent.mm package. installWechat makes Robolectric's package manager report a WeChat
 * install whose signature is the SDK's own WX_APP_SIGNATURE constant. Each test starts its own
 * server and installs WeChat before it runs, and stops the server afterwards.
 */
package com.belrimex.app.module.wechatpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.belrimex.app.TestServer;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WechatPayUtilTest {
    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for the device: a WeChat app with its signature and pay entry installed. */
    public static void installWechat(Application app) throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The pay entry class name is published in the package's meta-data under this key.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // The constant is read from the SDK class by reflection, so the installed package's
        // signature equals it exactly.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installing through the shadow package manager makes the package visible to lookups from
        // this application.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        installWechat(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePreorderPostsTheGoodsAndSendsAPayRequestWithTheServerFields() {
        // The call returns at once; the HTTP exchange and the launch happen later, so the test
        // polls for the started activity.
        WechatPayUtil.createWeixinPreorder(app, new RxHttp(app), "vip-year");
        Intent[] sent = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the one-element array holds on
        // to it for the checks below.
        TestServer.await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals("vip-year", server.received("/api/pay/weixin/preorder").get(0).get("goods_id").getAsString());
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        Bundle req = sent[0].getExtras();
        // The extras use the SDK's _wxapi_payreq_ keys, and their values come from the server's
        // reply.
        assertEquals("wx-app-id", req.getString("_wxapi_payreq_appid"));
        assertEquals("wx-partner", req.getString("_wxapi_payreq_partnerid"));
        assertEquals("Sign=WXPay", req.getString("_wxapi_payreq_packagevalue"));
        // extdata carries the order id, and the server's reply builds prepayid as prepay- plus
        // that id and sign as sign- plus that id.
        String orderId = req.getString("_wxapi_payreq_extdata");
        assertEquals("prepay-" + orderId, req.getString("_wxapi_payreq_prepayid"));
        assertEquals("sign-" + orderId, req.getString("_wxapi_payreq_sign"));
    }

    @Test
    public void aFailedPreorderSendsNothing() {
        RxHttp rxHttp = new RxHttp(app);
        // An empty goods id is sent first, and no pay request may follow from it.
        WechatPayUtil.createWeixinPreorder(app, rxHttp, "");
        // Waiting until the server has seen the empty request keeps the two calls in order.
        TestServer.await(() -> !server.received("/api/pay/weixin/preorder").isEmpty());
        WechatPayUtil.createWeixinPreorder(app, rxHttp, "vip-year");
        Intent[] sent = new Intent[1];
        TestServer.await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Once the one intent has been taken, no other is queued, so the failed preorder started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The only launch carries extdata 1001, which must belong to the second, valid call.
        assertEquals("1001", sent[0].getExtras().getString("_wxapi_payreq_extdata"));
    }
}
