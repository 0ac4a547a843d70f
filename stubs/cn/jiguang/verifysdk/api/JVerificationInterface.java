/*
 * Stand-in for JiGuang JVerification (one-tap login by the carrier; not served by Maven Central):
 * a sign-in service, not rebuilt. As here, with no carrier network, verification is unavailable and
 * getToken and loginAuth fail with their codes; only a test's own call to grantToken makes them pass.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    public static final int CODE_TOKEN_FAILED = 2016;
    public static final int CODE_LOGIN_FAILED = 6001;
    private static boolean verifyEnable;
    private static String token;
    private static boolean debug;

    /** For tests only: makes verification available; with a token, getToken and loginAuth succeed. */
    public static void grantToken(boolean enable, String newToken) {
        verifyEnable = enable;
        token = newToken;
    }

    /**
     * Does nothing here, where JVerification's init starts the SDK; setDebugMode below only keeps
     * the flag.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static boolean checkVerifyEnable(Context context) {
        return verifyEnable;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (verifyEnable && token != null) {
            listener.onResult(7000, "preLogin success");
        } else {
            listener.onResult(7001, "preLogin failed");
        }
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        if (verifyEnable && token != null) {
            listener.onResult(2000, token, "CM");
        } else {
            listener.onResult(CODE_TOKEN_FAILED, "当前网络环境不支持认证", null);
        }
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (verifyEnable && token != null) {
            listener.onResult(6000, token, "CM");
        } else {
            listener.onResult(CODE_LOGIN_FAILED, "获取loginToken失败", null);
        }
    }
}
