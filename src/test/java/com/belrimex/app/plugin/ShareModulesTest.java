/*
 * Drives DouyinModule and KsModule as a uni-app page's JS would, and inspects what they hand to
 * the Douyin and Kuaishou SDKs through those SDKs' static sent() lists. A share goes out as a
 * video when videoUrl is set, and as images when only imageUrls is given. File paths are handed
 * over as content URIs of the app's FileProvider. The Douyin result returns through
 * DouYinEntryActivity to the share callback once, while KsModule passes responses to the callback
 * given to register until removeCallback is called.
 */
package com.belrimex.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.belrimex.app.TestServer;
import com.belrimex.app.plugin.douyin.DouyinModule;
import com.belrimex.app.plugin.douyin.douyinapi.DouYinEntryActivity;
import com.belrimex.app.plugin.ks.KsModule;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoClip;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The Douyin and Kuaishou uni-app modules, called as a page's JS would. */
@RunWith(RobolectricTestRunner.class)
public class ShareModulesTest {
    private Activity activity;
    /**
     * Every answer either callback method receives, in arrival order; both methods add to it, so
     * tests count answers without caring which method was used.
     */
    private final List<Object> answers = new ArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        public void invoke(Object data) { answers.add(data); }
        public void invokeAndKeepAlive(Object data) { answers.add(data); }
    };

    @Before
    public void setUp() throws Exception {
        // Clears TestServer's FileProvider cache before a new activity is built, so nothing from
        // an earlier test is reused.
        TestServer.clearFileProviderCache();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both SDKs keep sent requests statically; clearing them lets each test index its own
        // requests from 0.
        DouYinOpenApiFactory.sent().clear();
        KwaiOpenAPI.sent().clear();
    }

    @After
    public void tearDown() {
        // The installed flag is static as well, so it is reset for the tests that follow.
        KwaiOpenAPI.setAppInstalled(false);
    }

    private String file(String name) {
        // Absolute path of a name in the activity's cache directory, which is turned into a
        // content URI under the FileProvider authority.
        return new File(activity.getCacheDir(), name).getAbsolutePath();
    }

    private static JSONObject options(String videoUrl, String... images) {
        JSONObject options = new JSONObject();
        options.put("videoUrl", videoUrl);
        // imageUrls is stored as a String array, and tags always holds the single tag math that
        // the shares must carry.
        options.put("imageUrls", images);
        options.put("tags", new String[]{"math"});
        options.put("title", "title");
        return options;
    }

    @Test
    public void douyinSharesAVideoImagesOrNeitherAndItsResultReachesTheCallbackOnce() {
        DouyinModule douyin = new DouyinModule();
        douyin.mUniSDKInstance = new AbsSDKInstance(activity);
        // init reports done true at once, while share reports done false because its result
        // arrives later.
        assertEquals(true, douyin.init().getBoolean("done"));
        douyin.initPage();

        JSONObject result = douyin.share(options(file("v.mp4")), callback);
        assertTrue(result.getBoolean("success"));
        assertFalse(result.getBoolean("done"));
        Share.Request video = DouYinOpenApiFactory.sent().get(0);
        String videoUri = ((VideoObject) video.mMediaContent.mMediaObject).mVideoPaths.get(0);
        // The video is handed over as a content URI under the app's FileProvider authority, not as
        // a raw file path.
        assertTrue(videoUri, videoUri.startsWith("content://com.belrimex.app.xhs.provider/"));
        assertEquals("math", video.mHashTagList.get(0));
        // callerLocalEntry names DouYinEntryActivity, the activity through which the result
        // returns.
        assertEquals("com.belrimex.app.plugin.douyin.douyinapi.DouYinEntryActivity", video.callerLocalEntry);

        // An empty videoUrl with two images makes an image share that carries both paths.
        douyin.share(options("", file("a.png"), file("b.png")), callback);
        assertEquals(2, ((ImageObject) DouYinOpenApiFactory.sent().get(1).mMediaContent.mMediaObject).mImagePaths.size());
        // With neither a video nor images, a request is still sent, but it has no media content.
        douyin.share(options(null), callback);
        assertNull(DouYinOpenApiFactory.sent().get(2).mMediaContent);

        // The intent a finished Douyin share would deliver: a share response with error code 0 and
        // message ok.
        Intent back = new Intent(activity, DouYinEntryActivity.class)
                .putExtra(Share.EXTRA_TYPE, Share.TYPE_SHARE_RESPONSE)
                .putExtra(Share.EXTRA_ERROR_CODE, 0)
                .putExtra(Share.EXTRA_ERROR_MSG, "ok");
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, back).setup().get();
        // Runs what the entry activity posted, so the callback has fired before the count is
        // checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        // Three shares were made, yet only one answer arrives, carrying the response's code and
        // message.
        assertEquals(1, answers.size());
        assertEquals(0, ((JSONObject) answers.get(0)).getIntValue("errorCode"));
        assertEquals("ok", ((JSONObject) answers.get(0)).getString("errorMsg"));

        // A second identical response adds nothing, because the callback is used once and then
        // dropped.
        Robolectric.buildActivity(DouYinEntryActivity.class, back).setup();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, answers.size());

        // An intent without share extras still finishes the entry activity.
        DouYinEntryActivity error = Robolectric.buildActivity(DouYinEntryActivity.class, new Intent(activity, DouYinEntryActivity.class)).setup().get();
        assertTrue(error.isFinishing());
    }

    @Test
    public void douyinInstalledFollowsThePackages() {
        DouyinModule douyin = new DouyinModule();
        douyin.mUniSDKInstance = new AbsSDKInstance(activity);
        // Asked before any Douyin package is installed, the answer's data is false.
        douyin.installed(new JSONObject(), callback);
        PackageInfo app = new PackageInfo();
        // Installing only the lite package is enough for installed to report true.
        app.packageName = "com.ss.android.ugc.aweme.lite";
        shadowOf(activity.getPackageManager()).installPackage(app);
        douyin.installed(new JSONObject(), callback);
        assertEquals(false, ((JSONObject) answers.get(0)).getBoolean("data"));
        assertEquals(true, ((JSONObject) answers.get(1)).getBoolean("data"));
    }

    @Test
    public void kuaishouSharesAndPassesOnResponsesButNotDoneUntilTheCallbackIsRemoved() {
        KsModule ks = new KsModule();
        ks.mUniSDKInstance = new AbsSDKInstance(activity);
        // Sharing before register returns null and must not throw, even though there is no
        // callback.
        assertNull(ks.share(options(file("v.mp4"))));
        // As in the host, invoke answers once and lets the callback go; invokeAndKeepAlive keeps it.
        boolean[] released = {false};
        ks.register(new JSONObject(), new UniJSCallback() {
            public void invoke(Object data) { if (!released[0]) answers.add(data); released[0] = true; }
            public void invokeAndKeepAlive(Object data) { if (!released[0]) answers.add(data); }
        });

        ks.share(options(file("v.mp4")));
        // A Kuaishou video share goes out as a SingleVideoClip request with the FileProvider URI
        // and the tag.
        SingleVideoClip.Req video = (SingleVideoClip.Req) KwaiOpenAPI.sent().get(0);
        assertTrue(video.mediaInfo.mMultiMediaAssets.get(0).startsWith("content://com.belrimex.app.xhs.provider/"));
        assertEquals("math", video.mediaInfo.mTag);
        // An image-only share becomes a SinglePicturePublish request with one asset.
        ks.share(options("", file("a.png")));
        assertEquals(1, ((SinglePicturePublish.Req) KwaiOpenAPI.sent().get(1)).mediaInfo.mMultiMediaAssets.size());
        // While Kuaishou is not installed, each of the two shares posts an error answer to the
        // main looper with code ERROR_APP_NOT_INSTALLED.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(KwaiOpenAPI.ERROR_APP_NOT_INSTALLED, ((JSONObject) answers.get(0)).getIntValue("errorCode"));

        KwaiOpenAPI.setAppInstalled(true);
        // With the app installed, no answer arrives by the time the looper idles, so the count
        // stays at 2.
        ks.share(options(file("v.mp4")));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, answers.size());

        KwaiOpenAPI.setAppInstalled(false);
        // After removeCallback, not even the not-installed error reaches the callback, so the
        // count stays at 2.
        ks.removeCallback(new JSONObject());
        ks.share(options(file("v.mp4")));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, answers.size());
    }
}
