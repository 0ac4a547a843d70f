/*
 * Stand-in for the Meizu SDK's log (the SDK's internals are not served).
 */
package com.meizu.mstore.sdk.b;

import android.util.Log;

public class b {
    public static class a {
        private static boolean debug;

        /** Turns debug logging on or off. */
        public static void a(boolean on) {
            debug = on;
        }

        /** Logs an error line. */
        public static void c(String message) {
            Log.e("MzAppCenterPlatform", message);
        }
    }
}
