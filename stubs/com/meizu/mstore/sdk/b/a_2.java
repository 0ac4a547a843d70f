/*
 * Stand-in for the Meizu SDK's device check (the SDK's internals are not served).
 */
package com.meizu.mstore.sdk.b;

import android.os.Build;

public class a_2 {
    /** True on a Meizu device, by Build's manufacturer or brand. */
    public static boolean a() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
