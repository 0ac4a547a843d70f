/*
 * Stand-in for the Meizu SDK's Flyme account helper (the SDK's internals are not served): a
 * sign-in service, not rebuilt. Login answers logged in and holds a token.
 */
package com.meizu.mstore.sdk.account;

import android.app.Activity;

import java.util.UUID;

public class b {
    private Activity activity;
    private int requestCode;
    private String token = "";

    public b(Activity activity) {
        this.activity = activity;
    }

    /** Logs in for the given request code. */
    public void a(int requestCode, ILoginResultListener listener) {
        this.requestCode = requestCode;
        token = UUID.randomUUID().toString();
        listener.onLoginSuccess();
    }

    /** The token of the last login, "" before one. */
    public String a() {
        return token;
    }

    /** The login's request code. */
    public int b() {
        return requestCode;
    }

    /** Releases the activity. */
    public void c() {
        activity = null;
        token = "";
    }
}
