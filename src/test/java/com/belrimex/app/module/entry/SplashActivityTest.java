/*
 * Drives the launch screen through the first-start consent dialog, the wait for the web view core
 * and the refusal path, checking which dialog appears and which activity starts next. The static
 * MainActivity.hasX5CoreLoaded flag and the saved preferences carry state between launches within
 * one test, so a second launch in the same test shows the skip behaviour.
 */
package com.belrimex.app.module.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.belrimex.app.MainActivity;
import com.belrimex.app.R;
import com.belrimex.app.TestServer;
import com.belrimex.app.module.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // hasX5CoreLoaded is static and shared, so it is set back to true after each test;
        // otherwise a test that set it false would leave later launches waiting on the core.
        MainActivity.hasX5CoreLoaded.set(true);
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits, as the launcher does, for the web view core, and returns the screen it opens. */
    private static Intent opened(SplashActivity splash) {
        // A one-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        TestServer.await(() -> {
            // Each poll advances the main looper by 500 ms, so delayed posts from the splash
            // screen run before the check for a started activity.
            shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Test
    public void theFirstStartAsksForConsentAndConfirmOpensTheHomePageThenASecondStartSkipsIt() {
        SplashActivity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.privacy_btn).performClick();
        // Confirming consent leads to MainActivity and finishes the splash screen.
        assertEquals(MainActivity.class.getName(), opened(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clearing the recorded dialogs lets the null check below prove that the second launch
        // showed none, because consent was remembered.
        ShadowDialog.reset();
        SplashActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), opened(second).getComponent().getClassName());
    }

    @Test
    public void afterConsentTheLauncherWaitsForTheWebViewCoreOnce() {
        // Marks consent as already given, so the launch goes straight to waiting for the core.
        SharedPreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), SharedPreferenceUtil.FINISH_FIRST_TIME_STARTUP, true);
        MainActivity.hasX5CoreLoaded.set(false);
        SplashActivity splash = launch();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof X5CoreDownloadIndicator);
        // Two seconds of looper time pass without the core loaded, and no activity may start in
        // that time.
        shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());

        MainActivity.hasX5CoreLoaded.set(true);
        assertEquals(MainActivity.class.getName(), opened(splash).getComponent().getClassName());
        assertFalse(waiting.isShowing());
        // Once the core is loaded, the indicator is dismissed and HAS_LOAD_X5_CORE_DONE is stored.
        // That is why the next launch, with the flag false again, opens MainActivity without a
        // dialog.
        assertTrue(SharedPreferenceUtil.getValue(splash, SharedPreferenceUtil.HAS_LOAD_X5_CORE_DONE));

        MainActivity.hasX5CoreLoaded.set(false);
        ShadowDialog.reset();
        SplashActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), opened(second).getComponent().getClassName());
    }

    @Test
    public void refusingLeavesTheApp() {
        SplashActivity splash = launch();
        // Cancel finishes the splash screen and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
