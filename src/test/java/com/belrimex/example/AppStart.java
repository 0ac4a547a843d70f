/*
 * Walks through the app and asserts nothing; it only prints where each screenshot went and which
 * URL the home page's web view loaded last. screenshot lays a view out at a fixed 1080 by 1920
 * size and writes its drawing as a PNG. start uses it first on the consent dialog and then on
 * MainActivity, which is built from the intent the splash screen launches.
 */
package com.belrimex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belrimex.app.MainActivity;
import com.belrimex.app.R;
import com.belrimex.app.TestServer;
import com.belrimex.app.module.entry.SplashActivity;
import com.belrimex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: the API server stand-in behind NwRequest, then
 * the launcher as on a first start. It accepts the privacy consent and saves a screenshot of each
 * screen it reaches. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * A relative path, so screenshots land under the directory the test is run from.
     */
    private static final File SHOTS = new File("target/screenshots");

    private static void screenshot(View root, String name) throws Exception {
        // The view is measured and laid out here, because a window drawn off-screen may not have
        // been sized yet; draw uses this layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The bitmap matches the layout size, so the whole view fits; real pixels depend on the
        // NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates any missing parents and leaves an existing directory alone, and
        // FileOutputStream overwrites an older PNG with the same name.
        SHOTS.mkdirs();
        File file = new File(SHOTS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + " saved to " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        // Started before the splash, so its requests reach a running server; the finally block
        // stops it even when a step fails.
        ApiServer server = TestServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
            // On a first start the splash shows the consent dialog during setup, so that dialog is
            // the latest one.
            Dialog consent = ShadowDialog.getLatestDialog();
            screenshot(consent.getWindow().getDecorView(), "1-privacy-consent");
            // Clicking privacy_btn accepts consent, after which the splash goes on to start the
            // next activity.
            consent.findViewById(R.id.privacy_btn).performClick();

            Intent[] next = new Intent[1];
            TestServer.await(() -> {
                // Each poll advances the splash's main looper by 500 ms of simulated time so that
                // delayed posts run, then checks for a started activity.
                shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(500));
                return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
            });
            // MainActivity is built from the splash's own intent, so it receives the same extras.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
            screenshot(main.getWindow().getDecorView(), "2-home-page");
            // The loaded URL is read through the shadow of the bridge's inner android WebView.
            System.out.println("home page " + shadowOf((android.webkit.WebView)
                    ((com.belrimex.app.module.webview.X5JsBridgeWebview) main.findViewById(R.id.webView_main_activity)).getView()).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
