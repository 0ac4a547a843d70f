/*
 * Checks that ToastUtil.toast, called from a plain worker thread with no Looper, does not block
 * that thread for good. The test waits until the worker blocks or ends, moves Robolectric's clock
 * forward, and then expects the thread to have finished.
 */
package com.belrimex.app.module.util;

import static org.junit.Assert.assertFalse;

import com.belrimex.app.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void aToastFromAThreadWithoutALooperLetsTheThreadGoOn() throws Exception {
        // Resets the static toast field so that state left by an earlier test does not carry into
        // this call.
        ToastUtil.toast = null;
        Thread worker = new Thread(() -> ToastUtil.toast(RuntimeEnvironment.getApplication(), "saved"));
        worker.setDaemon(true);
        worker.start();
        // Polls until the worker is parked in a wait or has already ended, so the clock is only
        // advanced once the call is under way.
        TestServer.await(() -> worker.getState() == Thread.State.WAITING || worker.getState() == Thread.State.TIMED_WAITING || !worker.isAlive());
        // Four seconds of simulated time, so that any wait in the worker timed by Robolectric's
        // clock can expire.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
