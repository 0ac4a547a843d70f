package com.belrimex.app.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {

    /** The app's label. */
    public static String getAppTitleName(Context context) {
        // loadLabel falls back to the package name when the application has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The version name, or "" when the package can't be read. */
    public static String getVersionTitleName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** The version code, or 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Shared by both getters. Null when the package manager does not know this package name, and
     * each getter turns that into its own default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
