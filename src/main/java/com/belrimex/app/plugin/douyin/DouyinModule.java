/*
 * Exposes Douyin sharing and an install check to uni-app JavaScript. The expected order is init,
 * which configures the SDK with the client key, then initPage, which creates the API object for
 * the current activity, then share, which reads that object. share turns file paths into content
 * URIs, sends the request and returns at once. The actual share outcome arrives later as a
 * broadcast, which a one-shot receiver passes to the JS callback. The receiver field is shared by
 * share, its onReceive and onActivityDestroy, and each of them unregisters and clears it. test1 to
 * test4 run these steps with fixed sample values.
 */
package com.belrimex.app.plugin.douyin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.belrimex.app.plugin.douyin.douyinapi.DouYinEntryActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DouyinModule extends UniModule {
    /**
     * Stays null until initPage runs with an Activity context, and share calls methods on it
     * directly.
     */
    DouYinOpenApi douyinOpenApi = null;
    /**
     * Holds at most one pending share-result receiver, and each new share replaces the previous
     * one.
     */
    private BroadcastReceiver receiver = null;
    String TAG = "DouyinModule";

    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(this.TAG, "testAsyncFunc--" + options);
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invoke(data);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject init() {
        DouYinOpenConfig douYinConfig = new DouYinOpenConfig(Constant.AppKey);
        // done is the SDK's init result, while success is reported as true whatever that result
        // is.
        Boolean done = DouYinOpenApiFactory.init(douYinConfig);
        JSONObject data = new JSONObject();
        data.put("success", true);
        data.put("done", done);
        Log.d(this.TAG, "---init " + data.toString());
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject initPage() {
        // Without an Activity context the API object is left as it was, yet success is still
        // returned as true.
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            Activity act = (Activity) this.mUniSDKInstance.getContext();
            this.douyinOpenApi = DouYinOpenApiFactory.create(act);
        }
        JSONObject data = new JSONObject();
        data.put("success", true);
        Log.d(this.TAG, "----initpage " + data.toString());
        return data;
    }

    public String getFileUri(Context ctx, String path) {
        // The content URI is built under this authority. Read permission is granted to both app
        // packages so either one can read the file. If the URI string is empty, the raw path is
        // returned instead.
        Uri uri = FileProvider.getUriForFile(ctx, "com.belrimex.app.xhs.provider", new File(path));
        ctx.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String uriStr = uri.toString();
        if (TextUtils.isEmpty(uriStr)) {
            return path;
        }
        return uriStr;
    }

    @UniJSMethod(uiThread = true)
    public JSONObject share(JSONObject options, final UniJSCallback callback) {
        Activity act = null;
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            act = (Activity) this.mUniSDKInstance.getContext();
            if (act == null) {
                JSONObject data = new JSONObject();
                data.put("success", false);
                data.put("done", false);
                return data;
            }
        }
        // Missing arrays fall back to empty ones, so the loops below then run zero times.
        String[] imageUrls = {};
        JSONArray images = options.getJSONArray("imageUrls");
        if (images != null) {
            imageUrls = images.toArray(new String[0]);
        }
        String[] tags = {};
        JSONArray _tags = options.getJSONArray("tags");
        if (_tags != null) {
            tags = _tags.toArray(new String[0]);
        }
        String videoUrl = options.getString("videoUrl");
        String coverUrl = options.getString("coverUrl");
        String title = options.getString("title");
        String desc = options.getString("desc");
        Log.d(this.TAG, "=======share " + options.toString());
        // Drops a receiver left by an earlier share whose result never came, so only the latest
        // callback is answered.
        if (this.receiver != null) {
            act.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        // Receives the share result forwarded by DouYinEntryActivity and passes it to the JS callback.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.belrimex.payment.douyin.resp".equals(action)) {
                    JSONObject resp = new JSONObject();
                    // Missing extras read as -99999 for either code and as null for the message.
                    resp.put("errorCode", intent.getIntExtra("errorCode", -99999));
                    resp.put("subErrorCode", intent.getIntExtra("subErrorCode", -99999));
                    resp.put("errorMsg", intent.getStringExtra("errorMsg"));
                    // Unregistering here makes the receiver one-shot, so a second broadcast for
                    // the same share is not delivered to it.
                    if (DouyinModule.this.receiver != null) {
                        context.unregisterReceiver(DouyinModule.this.receiver);
                        DouyinModule.this.receiver = null;
                    }
                    Log.d(DouyinModule.this.TAG, "respresp = " + resp.toString());
                    if (callback != null) {
                        callback.invoke(resp);
                    }
                }
            }
        };
        // The filter is taken from the entry activity, so the receiver listens for what that
        // activity sends.
        IntentFilter intentFilter = DouYinEntryActivity.INTENT_FILTER;
        act.registerReceiver(this.receiver, intentFilter);
        Share.Request req = new Share.Request();
        ArrayList<String> _files = new ArrayList<>();
        req.mAnchorInfo = new AnchorObject();
        req.mAnchorInfo.setAnchorTitle("anchorTitle");
        req.mAnchorInfo.setAnchorContent("anchorContent");
        // A non-empty videoUrl takes priority and the image paths are ignored: videoUrl "a.mp4"
        // with two images shares only the video.
        if (videoUrl != null && !TextUtils.equals(videoUrl, "")) {
            String uri = getFileUri(act, videoUrl);
            _files.add(uri);
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = _files;
            MediaContent media = new MediaContent();
            media.mMediaObject = videoObject;
            req.mMediaContent = media;
            // Direct publishing is requested only for video, and only when the installed app
            // reports that it supports it.
            if (this.douyinOpenApi.isAppSupportShareToPublish()) {
                req.shareToPublish = true;
            }
        } else if (imageUrls.length > 0) {
            for (String url : imageUrls) {
                _files.add(getFileUri(act, url));
            }
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = _files;
            MediaContent media = new MediaContent();
            media.mMediaObject = imageObject;
            req.mMediaContent = media;
        }
        // When there is neither a video nor any image, no media content is set, but the title and
        // tags are still sent.
        TitleObject titleObject = new TitleObject();
        titleObject.title = title;
        ShareParam shareParam = new ShareParam();
        shareParam.titleObject = titleObject;
        req.newShare = true;
        req.shareParam = shareParam;
        ArrayList<String> hashTag = new ArrayList<>();
        for (String s : tags) {
            hashTag.add(s);
        }
        req.mHashTagList = hashTag;
        // Names the activity that the Douyin app returns to, which forwards the result as the
        // broadcast handled above.
        req.callerLocalEntry = "com.belrimex.app.plugin.douyin.douyinapi.DouYinEntryActivity";
        Log.d(this.TAG, req.callerLocalEntry);
        // done is the immediate return value of the SDK call, and the user's share outcome reaches
        // JavaScript later through the callback.
        Boolean done = this.douyinOpenApi.share(req);
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("done", done);
        return result;
    }

    @UniJSMethod(uiThread = true)
    public void installed(JSONObject options, UniJSCallback callback) {
        Log.e(this.TAG, "installed--" + options);
        // Without an Activity context the callback is never invoked.
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            Activity act = (Activity) this.mUniSDKInstance.getContext();
            Boolean flag = Constant.isInstallDouYin(act);
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("data", flag);
                callback.invoke(data);
            }
        }
    }

    /**
     * Only logs events posted on the default bus, and it receives them only while registered
     * between activity create and destroy.
     */
    @Subscribe
    public void onEvent(JSONObject event) {
        Log.d(this.TAG, "eventBus resp " + event.toString());
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        Log.d(this.TAG, "DouyinModule onActivityCreate");
        // Must be balanced by the unregister in onActivityDestroy, or the default bus keeps a
        // reference to this module.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.d(this.TAG, "DouyinModule onActivityDestroy");
        EventBus.getDefault().unregister(this);
        // A share still waiting for its result lets go of the activity with it.
        if (this.receiver != null) {
            this.mUniSDKInstance.getContext().unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @UniJSMethod(uiThread = true)
    public void test1(JSONObject options, UniJSCallback callback) {
        init();
    }

    @UniJSMethod(uiThread = true)
    public void test2(JSONObject options, UniJSCallback callback) {
        initPage();
    }

    @UniJSMethod(uiThread = true)
    public void test3(JSONObject options, UniJSCallback callback) {
        // The single file is passed both as the image list and as the video, so share takes the
        // video branch.
        String[] imageUrls = {options.getString("file")};
        JSONObject param = new JSONObject();
        param.put("imageUrls", imageUrls);
        param.put("videoUrl", imageUrls[0]);
        param.put("tags", new String[]{"示例数理化", "拜学神考高分"});
        param.put("title", "强烈推荐示例");
        param.put("desc", "成绩也提高了大概100分左右");
        Log.d(this.TAG, "====test3 " + param.toString());
        // With a null callback the broadcast result is only logged.
        share(param, null);
    }

    @UniJSMethod(uiThread = true)
    public void test4(JSONObject options, UniJSCallback callback) {
        String file = options.getString("file");
        JSONObject param = new JSONObject();
        // An empty image list leaves the video as the only media, just as in test3 but without the
        // duplicate image entry.
        String[] imageUrls = new String[0];
        param.put("imageUrls", imageUrls);
        param.put("videoUrl", file);
        param.put("tags", new String[]{"示例数理化", "拜学神考高分"});
        param.put("title", "强烈推荐示例");
        param.put("desc", "成绩也提高了大概100分左右");
        Log.d(this.TAG, "====test4 " + param.toString());
        share(param, null);
    }
}
