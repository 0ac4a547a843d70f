/*
 * Stand-in for the Xiaomi game center SDK's sign-in (MiCommplatform; not served by Maven Central):
 * a sign-in service, not rebuilt. miLogin answers not logged in (-102) unless a test's own call to
 * setLoggedIn makes it answer -3007, the code's success.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
