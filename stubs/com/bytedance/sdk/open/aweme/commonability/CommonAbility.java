/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.aweme.commonability;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class CommonAbility {
    public static class Response extends BaseResp {
    }
}
