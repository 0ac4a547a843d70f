/*
 * Stand-in for JiGuang JShare (QQ and WeChat sign-in and share; not served by Maven Central): a
 * service, not rebuilt. As here, with neither app installed, authorize and share end in onError with
 * 40009; only a test's own call to install makes a platform answer.
 */
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
    private final String originData;

    public BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }

    @Override
    public String toString() {
        return originData;
    }
}
