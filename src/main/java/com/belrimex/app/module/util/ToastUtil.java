package com.belrimex.app.module.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * One shared Toast is reused, so rapid calls replace the text instead of queueing new toasts.
     */
    static Toast toast;
    public static void toast(Context context, String msg) {
        try {
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        } catch (Exception e) {
            if (Looper.myLooper() == null)
                Looper.prepare();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            // Quits the loop once the toast has had a long toast's 3.5 s, so the calling thread goes on.
            new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quit, 3500);
            Looper.loop();
        }
    }
}
