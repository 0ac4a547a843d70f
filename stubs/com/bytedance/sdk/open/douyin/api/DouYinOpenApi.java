/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean share(Share.Request request);

    boolean isAppSupportShareToPublish();

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
