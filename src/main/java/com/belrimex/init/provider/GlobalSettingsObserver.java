/*
 * ContentObserver that watches chosen global settings keys and passes the changed key's name to a
 * listener. One instance can observe many keys. The handler given to the constructor decides which
 * thread onChange runs on, and unregister removes the observer from every key at once.
 */
package com.belrimex.init.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public class GlobalSettingsObserver extends ContentObserver {
    private final ContentResolver contentResolver;
    private final OnSettingChangedListener onSettingChangedListener;

    public GlobalSettingsObserver(Context context, Handler handler, OnSettingChangedListener listener) {
        super(handler);
        this.contentResolver = context.getContentResolver();
        this.onSettingChangedListener = listener;
    }

    /**
     * 注册对指定系统设置字段的监听
     * @param key 系统设置的key，比如Settings.Global.AIRPLANE_MODE_ON
     */
    public void observe(String key) {
        Uri uri = Settings.Global.getUriFor(key);
        // False means only this exact settings URI is watched, not URIs below it.
        contentResolver.registerContentObserver(uri, false, this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri != null) {
            // The settings URI ends with the key, so this segment is the same key name that was
            // passed to observe.
            String key = uri.getLastPathSegment();
            if (key != null && onSettingChangedListener != null) {
                // 设置变化后，可获取当前值或通知回调
                onSettingChangedListener.onSettingChanged(key);
            }
        }
    }

    // 请在不再需要时注销此ContentObserver
    public void unregister() {
        contentResolver.unregisterContentObserver(this);
    }
}
