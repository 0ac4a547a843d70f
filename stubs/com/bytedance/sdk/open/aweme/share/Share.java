/*
 * Stand-in for the Douyin open SDK (not served by Maven Central), written from DouyinModule and
 * DouYinEntryActivity. The Douyin app is absent here: share answers false.
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    /** The extras of the result intent that the Douyin app sends back after a share. */
    public static final String EXTRA_TYPE = "_bytedance_params_type";
    public static final String EXTRA_ERROR_CODE = "_bytedance_params_error_code";
    public static final String EXTRA_SUB_ERROR_CODE = "_aweme_params_share_sub_error_code";
    public static final String EXTRA_ERROR_MSG = "_bytedance_params_error_msg";
    public static final int TYPE_SHARE_RESPONSE = 4;

    public static class Request extends BaseReq {
        public AnchorObject mAnchorInfo;
        public MediaContent mMediaContent;
        public boolean shareToPublish;
        public boolean newShare;
        public ShareParam shareParam;
        public ArrayList<String> mHashTagList;
    }

    public static class Response extends BaseResp {
        public int subErrorCode;
    }
}
