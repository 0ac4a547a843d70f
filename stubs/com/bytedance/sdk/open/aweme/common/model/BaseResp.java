/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
