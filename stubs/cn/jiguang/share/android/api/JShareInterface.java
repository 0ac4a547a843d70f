/*
 * Stand-in for JiGuang JShare (QQ and WeChat sign-in and share; not served by Maven Central): a
 * service, not rebuilt. As here, with neither app installed, authorize and share end in onError with
 * 40009; only a test's own call to install makes a platform answer.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.model.AccessTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JShareInterface {
    public static final int ERROR_NOT_INSTALLED = 40009;
    private static final Map<String, AccessTokenInfo> installed = new HashMap<>();
    private static final List<Object[]> sent = new ArrayList<>();

    /** For tests only: makes a platform's app present, signing in with the given token; null removes it. */
    public static void install(String platformName, AccessTokenInfo token) {
        if (token == null) {
            installed.remove(platformName);
        } else {
            installed.put(platformName, token);
        }
    }

    /** Each share handed to the service so far, as {platform name, ShareParams}. */
    public static List<Object[]> sent() {
        return sent;
    }

    /**
     * Does nothing in this stub; JShare's init starts the SDK before any sign-in or share.
     */
    public static void init(Context context) {
    }

    public static boolean isSupportAuthorize(String platformName) {
        return installed.containsKey(platformName);
    }

    public static void authorize(String platformName, AuthListener listener) {
        Platform platform = new Platform(platformName);
        AccessTokenInfo token = installed.get(platformName);
        if (token == null) {
            listener.onError(platform, Platform.ACTION_AUTHORIZING, ERROR_NOT_INSTALLED, new Throwable("app not installed"));
        } else {
            listener.onComplete(platform, Platform.ACTION_AUTHORIZING, token);
        }
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        sent.add(new Object[]{platformName, params});
        if (listener == null) {
            return;
        }
        Platform platform = new Platform(platformName);
        if (installed.containsKey(platformName)) {
            listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
        } else {
            listener.onError(platform, Platform.ACTION_SHARE, ERROR_NOT_INSTALLED, new Throwable("app not installed"));
        }
    }
}
