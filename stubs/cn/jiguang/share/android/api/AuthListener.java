/*
 * Stand-in for JiGuang JShare (QQ and WeChat sign-in and share; not served by Maven Central): a
 * service, not rebuilt. As here, with neither app installed, authorize and share end in onError with
 * 40009; only a test's own call to install makes a platform answer.
 */
package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.BaseResponseInfo;

public interface AuthListener {
    void onComplete(Platform platform, int action, BaseResponseInfo data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
