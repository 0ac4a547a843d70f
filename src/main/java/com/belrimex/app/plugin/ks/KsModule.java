/*
 * Exposes Kwai open SDK sharing to uni-app JavaScript through a single client held in
 * mKwaiOpenAPI. register must run first: it builds the client from the host Activity, configures
 * it and adds a listener that forwards responses to the JS callback given to register. share then
 * reads its options, sends either a video or an image post request, and returns at once. The share
 * outcome arrives later through that callback, not through share's return value. removeCallback
 * detaches the listener, and the test methods drive register and share with fixed options.
 */
package com.belrimex.app.plugin.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoClip;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.util.ArrayList;

public class KsModule extends UniModule {

    String TAG = "KsModule";
    /**
     * Set only by register, and only when the host context is an Activity. share and
     * removeCallback check it for null, so before register they return null or do nothing.
     */
    private IKwaiOpenAPI mKwaiOpenAPI;

    // 使用 @UniJSMethod 注解声明为 uni-app 可调用的方法
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--" + options);
        // The callback is invoked once with {code: success}; invoke, unlike invokeAndKeepAlive in
        // register, does not keep it for further calls.
        if (callback != null) {
            JSONObject json = new JSONObject();
            json.put("code", "success");
            callback.invoke(json);
        }
    }

    /**
     * Runs off the UI thread and returns the same fixed object to JS synchronously: {code:
     * success, version: 1}.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject json = new JSONObject();
        json.put("code", "success");
        json.put("version", 1);
        return json;
    }





    @UniJSMethod(uiThread = true)
    public void register(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "register--" + options);

        // Without an SDK instance no client or listener is created, and the callback is never
        // invoked.
        if (mUniSDKInstance == null) return;

        // The client needs an Activity; with any other context mKwaiOpenAPI stays unset and share
        // returns null.
        if (mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity) mUniSDKInstance.getContext();
            // Each call builds a fresh client and replaces any earlier one in mKwaiOpenAPI.
            mKwaiOpenAPI = new KwaiOpenAPI(activity);
            // 配置信息
            OpenSdkConfig config = new OpenSdkConfig.Builder().setGoToMargetAppNotInstall(true)
                    .setGoToMargetAppVersionNotSupport(true)
                    .setSetNewTaskFlag(true)
                    .setSetClearTaskFlag(true)
                    .setShowDefaultLoading(false)
                    .build();
            // The configuration is applied to this client before the listener is added and before
            // share can send any request with it.
            mKwaiOpenAPI.setOpenSdkConfig(config);
            mKwaiOpenAPI.addKwaiAPIEventListerer(new IKwaiAPIEventListener() {

                private void showResp(BaseResp baseResp) {

                    // For a response with errorCode 0, the JS side receives {resp: true,
                    // sessionId, errorCode: 0, errorMsg}.
                    JSONObject json = new JSONObject();
                    json.put("resp", true);
                    json.put("sessionId", baseResp.sessionId);
                    json.put("errorCode", baseResp.errorCode);
                    json.put("errorMsg", baseResp.errorMsg);
                    Log.d(TAG,"快手回调结果:"+json.toString());
                    Log.d(TAG,"callback:"+ (callback != null));
                    // errorCode 为 1 时不回调; invokeAndKeepAlive keeps the callback for later shares.
                    if (baseResp.errorCode != 1 && callback != null) {
                        callback.invokeAndKeepAlive(json);
                    }

                }

                @Override
                public void onRespResult(BaseResp baseResp) {
                    // Every response delivered to this listener goes through showResp, which uses
                    // the callback captured from the register call that added the listener.
                    showResp(baseResp);
                }
            });
        }

    }

    @UniJSMethod(uiThread = false)
    public void removeCallback(JSONObject options ) {
        Log.e(TAG, "removeCallback--" + options);
        // Before register there is no client, so the call does nothing.
        if(mKwaiOpenAPI != null) {
            mKwaiOpenAPI.removeKwaiAPIEventListerer();
        }
    }

    /**
     * Converts a local path into a URI through FileProviderUtil, passing along the request and
     * client. TextUtils.isEmpty treats both a null and an empty result as failure, and then the
     * raw path is returned instead.
     */
    public String getFileUri(Activity activity,String filePath,BaseReq baseReq){
        // 获取本地文件的Uri
        String uri = FileProviderUtil.generateFileUriPath(activity,
                new File(filePath),
                baseReq,
                mKwaiOpenAPI);
        //如果获取uri 为空，则返回原路径
        if(TextUtils.isEmpty(uri)){
            return filePath;
        }
        return uri;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject share(JSONObject options) {

        Activity activity = null;
        // Returns null rather than a result object when there is no usable Activity or register
        // has not made the client yet; callers must allow for that.
        if (mUniSDKInstance == null) return null;

        if (mUniSDKInstance.getContext() instanceof Activity) {
            activity = (Activity) mUniSDKInstance.getContext();
        }
        if (activity == null || mKwaiOpenAPI == null) return null;

        Log.e(TAG, "share--" + options);

        // Missing arrays default to empty ones, so the length checks below still work when
        // imageUrls or tags is absent.
        String[] imageUrls = {};
        JSONArray imageUrlsJson = options.getJSONArray("imageUrls");
        if (imageUrlsJson != null) {
            imageUrls = imageUrlsJson.toArray(new String[]{});
        }
        String[] tags = {};
        JSONArray tagsJson = options.getJSONArray("tags");
        if (tagsJson != null) {
            tags = tagsJson.toArray(new String[]{});
        }


        // getString yields null for a missing key, and the video check below handles that.
        String videoUrl = options.getString("videoUrl");
        String coverUrl = options.getString("coverUrl");
        String title = options.getString("title");
        String desc = options.getString("desc");

        // Video takes priority. With videoUrl "v.mp4" and imageUrls ["a.jpg", "b.jpg"], only the
        // video is shared. With videoUrl empty or absent and the same two images, the picture
        // branch sends two assets.
        if (videoUrl != null && !TextUtils.equals(videoUrl,"")) {
            //分享视频到快手
            SingleVideoClip.Req req = new SingleVideoClip.Req();
            // The session id comes from the client made in register, and the listener reports a
            // session id in each response.
            req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
            req.transaction = "SingleVideoClip";
            req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});
            req.mediaInfo = new PostShareMediaInfo();
            ArrayList<String> mulitAssets = new ArrayList<>();

            mulitAssets.add(getFileUri(activity,videoUrl,req));
            req.mediaInfo.mMultiMediaAssets = mulitAssets;
            //设置tag
            if(tags.length > 0){
                // Only the first tag is sent; any later tags are dropped.
                req.mediaInfo.mTag = tags[0];
            }

            req.mediaInfo.mExtraInfo = title;
            mKwaiOpenAPI.sendReq(req, activity);
        } else if (imageUrls.length >= 1) {
            //分享图片到快手
            SinglePicturePublish.Req req = new SinglePicturePublish.Req();
            req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
            req.transaction = "SinglePicturePublish";
            req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});
            req.mediaInfo = new PostShareMediaInfo();
            ArrayList<String> mulitAssets = new ArrayList<>();
            for (String url : imageUrls) {
                mulitAssets.add(getFileUri(activity,url,req));
            }
            req.mediaInfo.mMultiMediaAssets = mulitAssets;
            req.mediaInfo.mExtraInfo = title;
            if(tags.length > 0){
                req.mediaInfo.mTag = tags[0];
            }

            mKwaiOpenAPI.sendReq(req, activity);
        }


        // This object is returned whether a video, an image set or nothing was sent, so it only
        // confirms that the call ran.
        JSONObject json = new JSONObject();
        json.put("code", "success");
        json.put("version", 1);
        return json;
    }


    /**
     * Registers with empty options and a null callback, so the listener is installed but showResp
     * has nothing to invoke. test1's own arguments are ignored.
     */
    @UniJSMethod(uiThread = true)
    public void test1(JSONObject options, UniJSCallback callback) {
        JSONObject json = new JSONObject();
        register(json,null);
    }

    @UniJSMethod(uiThread = true)
    public void test2(JSONObject options, UniJSCallback callback) {
        Log.d(TAG,"DO NOTHING");
    }

    @UniJSMethod(uiThread = true)
    public void test3(JSONObject options, UniJSCallback callback) {
        // Builds a one-image share from the file option with two fixed tags, of which share sends
        // only the first. share's return value is discarded and the callback is never invoked.
        String url = options.getString("file");
        String[] urls = new String[] { url };
        Log.d(TAG,"=====test4");
        JSONObject shareParam = new JSONObject();
        shareParam.put("imageUrls",urls);
        shareParam.put("coverUrl", "");
        shareParam.put("tags",new String[]{"星辰数理化","拜星辰考高分"});
        shareParam.put("title","强烈推荐星辰");
        shareParam.put("desc", "成绩也提高了大概100分左右");
        Log.d(TAG,"====test3 " + shareParam.toString());
        share(shareParam);


    }

    @UniJSMethod(uiThread = true)
    public void test4(JSONObject options, UniJSCallback callback) {
        // An empty imageUrls array leaves the video branch as the only path. If the file option is
        // missing or empty, share sends nothing.
        String url = options.getString("file");
        Log.d(TAG,"=====test4");
        JSONObject shareParam = new JSONObject();
        shareParam.put("imageUrls", new String[] {  });
        shareParam.put("videoUrl", url);
        shareParam.put("tags",new String[]{"星辰数理化","拜星辰考高分"});
        shareParam.put("title","强烈推荐星辰");
        shareParam.put("desc", "成绩也提高了大概100分左右");
        Log.d(TAG,"====test4 " + shareParam.toString());
        share(shareParam);


    }
}
