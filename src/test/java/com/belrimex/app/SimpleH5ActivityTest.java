/*
 * Checks SimpleH5Activity, the screen that callOpenLivePage starts, on its own. It must load its
 * url extra in the web view, set web debugging to match BuildConfig.DEBUG, and finish when its
 * back button is tapped.
 */
package com.belrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrimex.app.module.webview.X5JsBridgeWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uses MainActivityTest's PageWebView shadow, because that is where the debugging flag is
 * recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PageWebView.class)
public class SimpleH5ActivityTest {

    @Test
    public void loadsItsUrlAndTheBackButtonClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleH5Activity.class)
                .putExtra("url", "http://app.example/user-agreement.html");
        SimpleH5Activity activity = Robolectric.buildActivity(SimpleH5Activity.class, intent).setup().get();
        X5JsBridgeWebview webView = activity.findViewById(R.id.webView_simple_h5);
        assertEquals("http://app.example/user-agreement.html",
                shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
        // Reads the static flag that this activity's setup just set; nothing clears it between
        // tests.
        assertEquals(BuildConfig.DEBUG, MainActivityTest.PageWebView.debugging);

        activity.findViewById(R.id.h5_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
