/*
 * Shows a consent dialog on the first run only, storing the acceptance as
 * FINISH_FIRST_TIME_STARTUP. It then checks every 500 ms for the X5 flag set by the Application,
 * with a non-cancelable indicator showing while it waits. Once the flag or the stored
 * HAS_LOAD_X5_CORE_DONE is true, it passes its own extras on to MainActivity and finishes.
 */
package com.belrimex.app.module.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.belrimex.app.MainActivity;
import com.belrimex.app.module.util.SharedPreferenceUtil;

/**
 * The launcher: the privacy consent on the first start, then a wait for the web view core, then
 * the H5 home page.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so the polling runs on the UI thread; onDestroy clears it so no
     * check runs after the activity is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private X5CoreDownloadIndicator x5Indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferenceUtil.getValue(this, SharedPreferenceUtil.FINISH_FIRST_TIME_STARTUP)) {
            waitForX5Core();
            return;
        }
        // The one-element array lets the click lambdas reach the dialog while it is still being
        // built, since lambdas capture only effectively final locals.
        PrivacyDialog[] dialog = new PrivacyDialog[1];
        dialog[0] = new PrivacyDialog(this, v -> {
            dialog[0].dismiss();
            SharedPreferenceUtil.saveValue(this, SharedPreferenceUtil.FINISH_FIRST_TIME_STARTUP, true);
            waitForX5Core();
        }, v -> {
            // Declining stores nothing, so the dialog appears again on the next start.
            dialog[0].dismiss();
            finish();
        });
        dialog[0].setCanotBackPress();
        dialog[0].setCancelable(false);
        dialog[0].show();
    }

    private void waitForX5Core() {
        // Once any earlier run has seen X5 ready, later starts skip the wait even before this
        // process's X5 setup finishes.
        boolean loadedBefore = SharedPreferenceUtil.getValue(this, SharedPreferenceUtil.HAS_LOAD_X5_CORE_DONE);
        if (loadedBefore || MainActivity.hasX5CoreLoaded.get()) {
            if (!loadedBefore) {
                SharedPreferenceUtil.saveValue(this, SharedPreferenceUtil.HAS_LOAD_X5_CORE_DONE, true);
            }
            if (x5Indicator != null) {
                x5Indicator.dismiss();
            }
            openMain();
            return;
        }
        // The indicator is created only on the first failed check; later checks reuse it and
        // dismiss it on success.
        if (x5Indicator == null) {
            x5Indicator = new X5CoreDownloadIndicator(this);
            x5Indicator.setCanotBackPress();
            x5Indicator.setCancelable(false);
            x5Indicator.show();
        }
        handler.postDelayed(this::waitForX5Core, 500);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
