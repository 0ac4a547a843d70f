/*
 * Tests OlaInitModule through its uni-app callback. initObserver answers with each watched
 * Settings.Global value at once, and again whenever one changes, until unRegister is called.
 * getXunfeiAppDeviceId asks the MDM service bound through Robolectric and answers with an error
 * code when none is bound. initBugly passes its androidKey to CrashReport. Answers from both
 * callback methods land in one list, so the tests read them by position.
 */
package com.belrimex.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.provider.Settings;

import com.belrimex.app.TestServer;
import com.iflytek.ebg.aistudy.mdm.service.UniversalTransferService;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

@RunWith(RobolectricTestRunner.class)
public class OlaInitModuleTest {
    private Activity activity;
    private OlaInitModule module;
    private final List<Object> answers = new ArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        public void invoke(Object data) { answers.add(data); }
        public void invokeAndKeepAlive(Object data) { answers.add(data); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new OlaInitModule();
        module.mUniSDKInstance = new AbsSDKInstance(activity);
    }

    /**
     * Writes a global setting and idles the main looper, so the observer's callback runs before
     * the next assertion.
     */
    private void change(String key, String value) {
        Settings.Global.putString(activity.getContentResolver(), key, value);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void theObserverSendsEachKeyNowAndOnEachChangeUntilUnregistered() {
        String chatKey = "parentSupportSetting.ola100.setting.ai_chat_enabled";
        // Set before registering, so the first answers already carry 1.
        Settings.Global.putString(activity.getContentResolver(), chatKey, "1");
        // Calling unRegister before any initObserver must do no harm.
        module.unRegister(new HashMap<>(), callback);
        module.initObserver(new HashMap<>(), callback);
        // Five answers arrive at registration, and the chat key's answer is the fourth.
        assertEquals(5, answers.size());
        Map<?, ?> chat = (Map<?, ?>) answers.get(3);
        assertEquals(chatKey, chat.get("settingKey"));
        assertEquals("1", chat.get("newValue"));

        change(chatKey, "0");
        // A single change yields exactly one more answer, which carries the new value.
        assertEquals(6, answers.size());
        assertEquals("0", ((Map<?, ?>) answers.get(5)).get("newValue"));

        module.unRegister(new HashMap<>(), callback);
        change(chatKey, "1");
        // After unRegister the change is no longer reported.
        assertEquals(6, answers.size());
    }

    @Test
    public void theXunfeiDeviceIdComesFromTheMdmServiceOrTheErrorWithoutOne() {
        module.getXunfeiAppDeviceId(new HashMap<>(), callback);
        // The answer arrives asynchronously, so the test polls until it is there.
        TestServer.await(() -> !answers.isEmpty());
        // With no MDM service bound, the answer carries code 1002; it is removed from the list so
        // the next call's answer is at index 0.
        assertEquals("1002", ((Map<?, ?>) answers.remove(0)).get("code"));

        UniversalTransferService mdm = new UniversalTransferService();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.iflytek.ebg.aistudy.mdm", "com.iflytek.ebg.aistudy.mdm.service.UniversalTransferService"), mdm);
        module.getXunfeiAppDeviceId(new HashMap<>(), callback);
        TestServer.await(() -> !answers.isEmpty());
        // The expected id is whatever the same service returns for this package name.
        assertEquals(mdm.getDeviceId("com.belrimex.app").getData(), ((Map<?, ?>) answers.get(0)).get("deviceId"));
    }

    @Test
    public void buglyTakesItsKey() {
        Map<String, Object> options = new HashMap<>();
        options.put("androidKey", "bugly-key");
        module.initBugly(options, callback);
        // CrashReport.getAppID reports the key that initBugly passed on.
        assertEquals("bugly-key", CrashReport.getAppID());
    }
}
