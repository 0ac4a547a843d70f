/*
 * Stand-in for the Xiaomi game center SDK's sign-in (MiCommplatform; not served by Maven Central):
 * a sign-in service, not rebuilt. miLogin answers not logged in (-102) unless a test's own call to
 * setLoggedIn makes it answer -3007, the code's success.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo info);
}
