/*
 * Stand-in for JiGuang JVerification (one-tap login by the carrier; not served by Maven Central):
 * a sign-in service, not rebuilt. As here, with no carrier network, verification is unavailable and
 * getToken and loginAuth fail with their codes; only a test's own call to grantToken makes them pass.
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String message);
}
