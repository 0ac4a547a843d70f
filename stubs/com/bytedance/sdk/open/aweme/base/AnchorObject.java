/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.aweme.base;

public class AnchorObject {
    private String anchorTitle;
    private String anchorContent;

    public void setAnchorTitle(String title) {
        anchorTitle = title;
    }

    public void setAnchorContent(String content) {
        anchorContent = content;
    }
}
