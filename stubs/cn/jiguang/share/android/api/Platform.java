/*
 * Stand-in for JiGuang JShare (QQ and WeChat sign-in and share; not served by Maven Central): a
 * service, not rebuilt. As here, with neither app installed, authorize and share end in onError with
 * 40009; only a test's own call to install makes a platform answer.
 */
package cn.jiguang.share.android.api;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
