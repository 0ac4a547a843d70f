/*
 * Prepares the process once at start: logging, the web cache interceptor, the Meizu store SDK on
 * Meizu devices only, and the X5 web engine. X5's view callback raises
 * MainActivity.hasX5CoreLoaded, which the launcher polls before it opens the home page.
 */
package com.belrimex.app;

import android.app.Application;
import android.os.Build;

import com.meizu.mstore.sdk.MzAppCenterPlatform;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.QbSdk;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class BelrimexApplication extends Application {
    private static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        WebViewCacheInterceptorInst.getInstance().init(this);
        // Build.MANUFACTURER is compared without regard to case, so "Meizu" and "MEIZU" both
        // match; every other maker skips the Meizu SDK.
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            MzAppCenterPlatform.init(this, MEIZU_APP_KEY);
        }
        // The web view core is ready once X5 has finished its setup, with its own core or the system's.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.d("X5 onViewInitFinished, isX5 = " + isX5);
                // The flag is set whichever core X5 picked; isX5 is only logged.
                MainActivity.hasX5CoreLoaded.set(true);
            }
        });
    }
}
