/*
 * Sends the user to this package's details page in whatever store app handles market: links, and
 * shows a toast if none is installed.
 */
package com.belrimex.app.module.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belrimex.app.module.util.ToastUtil;

public class AppMarketUtil {

    /**
     * Opens this app's page in the device's app store.
     */
    public static void gotoMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // NEW_TASK lets the store open in its own task rather than on this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(activity, "未找到应用市场");
        }
    }
}
