/*
 * Holds the Douyin client key read by the module's SDK setup and checks whether the app is
 * installed, counting either of two package names as a match.
 */
package com.belrimex.app.plugin.douyin;

import android.content.Context;
import android.content.pm.PackageInfo;

public class Constant {
    public static String AppKey = "YOUR_DOUYIN_CLIENT_KEY";

    public static boolean isInstallDouYin(Context context) {
        boolean app_v = isAppInstalled(context, "com.ss.android.ugc.aweme");
        boolean app_l = isAppInstalled(context, "com.ss.android.ugc.aweme.lite");
        return app_v || app_l;
    }

    public static boolean isAppInstalled(Context context, String str) {
        // Any lookup failure, including an unknown package, is reported as not installed instead
        // of being thrown.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(str, 0);
            if (packageInfo != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
