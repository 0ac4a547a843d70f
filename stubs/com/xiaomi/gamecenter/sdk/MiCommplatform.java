/*
 * Stand-in for the Xiaomi game center SDK's sign-in (MiCommplatform; not served by Maven Central):
 * a sign-in service, not rebuilt. miLogin answers not logged in (-102) unless a test's own call to
 * setLoggedIn makes it answer -3007, the code's success.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = -3007;
    public static final int LOGIN_FAILED = -102;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static MiAccountInfo account;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** For tests only: the account that the next logins answer with; null logs out. */
    public static void setLoggedIn(MiAccountInfo info) {
        account = info;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener, int loginType, String accountType, String extra) {
        if (account == null) {
            listener.finishLoginProcess(LOGIN_FAILED, null);
        } else {
            listener.finishLoginProcess(LOGIN_SUCCESS, account);
        }
    }
}
