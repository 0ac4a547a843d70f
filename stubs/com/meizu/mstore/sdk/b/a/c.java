/*
 * Stand-in for the Meizu SDK's white-space check (the SDK's internals are not served).
 */
package com.meizu.mstore.sdk.b.a;

public class c {
    /** True when the text holds any white space. */
    public static boolean a(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
