/*
 * Prints instead of asserting. The calls go out in turn, OlaInitModule first and then DouyinModule
 * and KsModule, all on one Robolectric activity. printer makes a callback that logs whatever
 * either method receives under the call's name. idle pumps the activity's main looper for a
 * stretch of wall-clock time, so answers posted from other threads get printed. The MDM service is
 * bound in before the calls, so getXunfeiAppDeviceId has a service to reach.
 */
package com.belrimex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.alibaba.fastjson.JSONObject;
import com.belrimex.app.plugin.douyin.DouyinModule;
import com.belrimex.app.plugin.ks.KsModule;
import com.belrimex.init.OlaInitModule;
import com.iflytek.ebg.aistudy.mdm.service.UniversalTransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Does the uni-app host's part, and no more: creates each module with an Activity as its
 * instance's context, calls its methods as a page's JS would, and prints what the callbacks get.
 * Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHostExample {

    /**
     * Both methods print the same way, so the output does not show whether a call kept its
     * callback alive.
     */
    private static UniJSCallback printer(String name) {
        return new UniJSCallback() {
            public void invoke(Object data) {
                System.out.println(name + " -> " + data);
            }

            public void invokeAndKeepAlive(Object data) {
                System.out.println(name + " -> " + data);
            }
        };
    }

    /**
     * A wall-clock loop: each pass runs everything queued on the main looper, then sleeps 20 ms so
     * background threads can post more; with millis of 0 or less the body never runs.
     */
    private static void idle(Activity page, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(page.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Any bindService for this component name now connects to this service instance, with no
        // MDM app installed.
        shadowOf(page.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.iflytek.ebg.aistudy.mdm", "com.iflytek.ebg.aistudy.mdm.service.UniversalTransferService"),
                new UniversalTransferService());

        OlaInitModule ola = new OlaInitModule();
        ola.mUniSDKInstance = new AbsSDKInstance(page);
        HashMap<String, Object> bugly = new HashMap<>();
        bugly.put("androidKey", "YOUR_BUGLY_APP_ID");
        bugly.put("isDebug", true);
        ola.initBugly(bugly, printer("OlaInitModule.initBugly"));
        ola.initObserver(new HashMap<>(), printer("OlaInitModule.initObserver"));
        ola.getXunfeiAppDeviceId(new HashMap<>(), printer("OlaInitModule.getXunfeiAppDeviceId"));
        // One second lets the asynchronous device id answer print before unRegister runs.
        idle(page, 1000);
        ola.unRegister(new HashMap<>(), printer("OlaInitModule.unRegister"));

        DouyinModule douyin = new DouyinModule();
        douyin.mUniSDKInstance = new AbsSDKInstance(page);
        // The activity create and destroy hooks bracket the Douyin calls, in the order the host
        // would call them.
        douyin.onActivityCreate();
        System.out.println("DouyinModule.init -> " + douyin.init());
        System.out.println("DouyinModule.initPage -> " + douyin.initPage());
        douyin.installed(new JSONObject(), printer("DouyinModule.installed"));
        JSONObject share = new JSONObject();
        // The same share options are reused for the Kuaishou share below.
        share.put("videoUrl", new File(page.getCacheDir(), "lesson.mp4").getAbsolutePath());
        share.put("tags", new String[]{"math"});
        share.put("title", "A lesson");
        // share returns its immediate status; any result comes to the callback later.
        System.out.println("DouyinModule.share -> " + douyin.share(share, printer("DouyinModule.share")));
        douyin.onActivityDestroy();

        KsModule ks = new KsModule();
        ks.mUniSDKInstance = new AbsSDKInstance(page);
        ks.register(new JSONObject(), printer("KsModule.register"));
        // KsModule.share takes no callback, so its answers reach the one given to register.
        System.out.println("KsModule.share -> " + ks.share(share));
        // 200 ms lets posted answers print before the callback is removed.
        idle(page, 200);
        ks.removeCallback(new JSONObject());
    }
}
