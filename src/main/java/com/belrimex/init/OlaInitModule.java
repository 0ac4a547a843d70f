/*
 * Exposes native calls to the uni-app JavaScript side: Bugly crash reporting setup and a test
 * crash, watching a set of global settings, and fetching a device id. initObserver registers one
 * GlobalSettingsObserver for two system keys and three app-specific keys, then pushes each key's
 * current value. Later changes come back through the observer into initStateValue, which reads the
 * value again and reports it through the kept callback. Each call does its work only when the
 * module's context is an Activity, and the device id result is posted back to the main thread
 * before its callback runs.
 */
package com.belrimex.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.iflytek.aistudy.appdeviceid.AppDeviceIdGenerator;
import com.iflytek.aistudy.appdeviceid.DeviceIdCallback;
import com.belrimex.init.provider.GlobalSettingsObserver;
import com.belrimex.init.provider.OnSettingChangedListener;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class OlaInitModule  extends UniModule {
    /**
     * Set by initObserver and shared, together with uniJSCallback, with initStateValue and
     * unRegister.
     */
    GlobalSettingsObserver settingsObserver;
    UniJSCallback uniJSCallback;
    /**
     * Global settings keys watched in addition to the airplane-mode and Wi-Fi keys.
     */
    String oufenshuoKey = "parentSupportSetting.ola100.setting.o_fen_shuo_enabled";
    String chatKey = "parentSupportSetting.ola100.setting.ai_chat_enabled";
    String toastKey = "parentSupport.setting.jxh_control_toast";
    @UniJSMethod(uiThread = true)
    public void initBugly(Map<String,Object> options, UniJSCallback callback) {
        Log.e("MLOG", "testAsyncFunc--" + options);
        if (mUniSDKInstance.getContext() instanceof Activity){
            // The casts throw if androidKey is not a string or isDebug is not a boolean.
            String androidApiKey = (String)options.get("androidKey");
            Boolean isDebug = (Boolean)options.get("isDebug");
            Log.e("MLOG", androidApiKey + "initBugly--"+isDebug);
            // Options without isDebug leave it null, which counts as false.
            CrashReport.initCrashReport(mUniSDKInstance.getContext().getApplicationContext(), androidApiKey, Boolean.TRUE.equals(isDebug));
        }
    }

    @UniJSMethod(uiThread = true)
    public void testJavaCrash() {
        Log.e("MLOG", "testJavaCrash--");
        if (mUniSDKInstance.getContext() instanceof Activity){
            CrashReport.testJavaCrash();
        }
    }

    @UniJSMethod(uiThread = true)
    public void initObserver(Map<String,Object> options, UniJSCallback callback) {
        Log.e("MLOG", "testAsyncFunc--initObserver" + options);
        if (mUniSDKInstance.getContext() instanceof Activity) {
            // One callback is kept for every later settings change, so a second initObserver call
            // takes over delivery from the first, and the first call's observer is unregistered.
            unRegister(options, callback);
            uniJSCallback = callback;
            Activity activity = (Activity)mUniSDKInstance.getContext();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            settingsObserver = new GlobalSettingsObserver(activity, mainHandler, new OnSettingChangedListener() {
                @Override
                public void onSettingChanged(String settingKey) {
                    initStateValue(activity, settingKey);
                }
            });
            // Registration comes before the initial reads, so a change made right after a value is
            // read still triggers a report.
            settingsObserver.observe(Settings.Global.AIRPLANE_MODE_ON);
            settingsObserver.observe(Settings.Global.WIFI_ON);
            settingsObserver.observe(oufenshuoKey);
            settingsObserver.observe(chatKey);
            settingsObserver.observe(toastKey);
            // Each key's current value is sent once right away, in this order, before any change
            // event arrives.
            initStateValue(activity,Settings.Global.WIFI_ON);
            initStateValue(activity,Settings.Global.AIRPLANE_MODE_ON);
            initStateValue(activity,oufenshuoKey);
            initStateValue(activity,chatKey);
            initStateValue(activity,toastKey);
        }
    }
    /**
     * Needs uniJSCallback already set by initObserver. getString returns null for a key that was
     * never written, and that null is sent as newValue. invokeAndKeepAlive keeps the callback
     * usable for the next report.
     */
    public void initStateValue(Activity activity,String key) {
        String newValue = Settings.Global.getString(activity.getContentResolver(), key);
        Log.e("MLOG",newValue+"--testAsyncFunc-->>>>"+key);
        Map map = new HashMap();
        map.put("settingKey",key);
        map.put("newValue",newValue);
        uniJSCallback.invokeAndKeepAlive(map);
    }

    @UniJSMethod(uiThread = true)
    public void unRegister(Map<String,Object> options, UniJSCallback callback) {
        Log.e("MLOG", "testAsyncFunc>unRegister--" + options);
        if (mUniSDKInstance.getContext() instanceof Activity) {
            // Before any initObserver there is no observer to unregister.
            if (settingsObserver != null) {
                settingsObserver.unregister();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void getXunfeiAppDeviceId(Map<String,Object> options, UniJSCallback callback) {
        Log.e("MLOG", "getXunfeiAppDeviceId>unRegister--" + options);
        if (mUniSDKInstance.getContext() instanceof Activity) {
            // The device id lookup runs on a new thread, and both outcomes post to the main looper
            // before calling back.
            new Thread(() -> {
                AppDeviceIdGenerator.INSTANCE.getDeviceId(mUniSDKInstance.getContext(), new DeviceIdCallback() {
                    @Override
                    public void onSuccess(String deviceId) {
                        Log.e("MLOG","唯一标识符AppDeviceId: " + deviceId);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Map map = new HashMap();
                                map.put("deviceId",deviceId);
                                // Uses plain invoke rather than invokeAndKeepAlive, so this
                                // callback answers once, with either deviceId or code and message.
                                callback.invoke(map);
                            }
                        });
                    }

                    @Override
                    public void onError(String code, String message) {
                        // On failure the JS callback gets the error code and message.
                        Log.e("MLOG", "获取失败: code=" + code + ", message=" + message);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Map map = new HashMap();
                            map.put("code", code);
                            map.put("message", message);
                            callback.invoke(map);
                        });
                    }

                });
            }).start();

        }
    }


}
