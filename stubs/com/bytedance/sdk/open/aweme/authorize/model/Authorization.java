/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Response extends BaseResp {
    }
}
