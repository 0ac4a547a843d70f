/*
 * Stand-in for JiGuang JVerification (one-tap login by the carrier; not served by Maven Central):
 * a sign-in service, not rebuilt. As here, with no carrier network, verification is unavailable and
 * getToken and loginAuth fail with their codes; only a test's own call to grantToken makes them pass.
 */
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    private boolean autoFinish;
    private int timeout;
    private AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
