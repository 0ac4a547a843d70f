/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;
    private static final java.util.List<Share.Request> sent = new java.util.ArrayList<>();

    /** Each share request handed to the SDK so far. */
    public static java.util.List<Share.Request> sent() {
        return sent;
    }

    public static boolean init(DouYinOpenConfig openConfig) {
        if (openConfig == null || openConfig.clientKey == null || openConfig.clientKey.isEmpty()) {
            return false;
        }
        config = openConfig;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                sent.add(request);
                return false;
            }

            @Override
            public boolean isAppSupportShareToPublish() {
                return false;
            }

            /** A share result from the Douyin app goes to onResp; any other intent to onErrorIntent. */
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null) {
                    return false;
                }
                if (intent.getIntExtra(Share.EXTRA_TYPE, 0) == Share.TYPE_SHARE_RESPONSE) {
                    Share.Response response = new Share.Response();
                    response.errorCode = intent.getIntExtra(Share.EXTRA_ERROR_CODE, -1);
                    response.subErrorCode = intent.getIntExtra(Share.EXTRA_SUB_ERROR_CODE, 0);
                    response.errorMsg = intent.getStringExtra(Share.EXTRA_ERROR_MSG);
                    handler.onResp(response);
                    return true;
                }
                handler.onErrorIntent(intent);
                return false;
            }
        };
    }
}
