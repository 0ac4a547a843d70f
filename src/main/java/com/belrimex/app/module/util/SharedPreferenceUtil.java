/*
 * Saves and reads boolean flags in one private SharedPreferences file named by PREFS_NAME, using
 * string keys such as the two public constants. saveValue uses commit, which writes synchronously,
 * so a later getValue sees the value at once. getValue returns false for a key that was never
 * saved. Both methods log a fixed message.
 */
package com.belrimex.app.module.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;

public class SharedPreferenceUtil {
    private static String PREFS_NAME = "ola_sp";
    private static String TAG = "SharedPreferenceUtil";

    public static String HAS_LOAD_X5_CORE_DONE = "HAS_LOAD_X5_CORE_DONE";
    public static String FINISH_FIRST_TIME_STARTUP = "FINISH_FIRST_TIME_STARTUP";

    public static void saveValue(Context mContext, String key, boolean value) {
        SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
        Logger.d(TAG + "保存用户信息成功");
    }

    public static boolean getValue(Context mContext, String key){
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(key, false);
        Logger.d(TAG + "读取用户信息");
        return result;
    }
}
