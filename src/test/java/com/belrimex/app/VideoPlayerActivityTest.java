/*
 * Runs VideoPlayerActivity with the Video parsed from lesson.json and replaces the player's media
 * interface with DeviceMedia, so the test sets the playback position itself. progress() moves that
 * position and calls onProgress the way the player would. That drives the time-based features:
 * questions, the member-only cutoff, captions and the current segment. Results are checked through
 * the finishing activity's result code and courseId extra, and server calls through the local
 * ApiServer's received requests, waited for with TestServer.await.
 */
package com.belrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.util.JsonUtil;
import com.belrimex.app.module.util.NavConstant;
import com.belrimex.app.module.video.DoQuestionView;
import com.belrimex.app.module.video.MyVideoView;
import com.belrimex.app.module.video.ShareView;
import com.belrimex.app.module.video.VideoUtils;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.server.ApiServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/** The lesson screen as MainActivity starts it; the test stands in for the device's media player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private ApiServer server;
    private Video video;
    private VideoPlayerActivity activity;
    private MyVideoView player;
    private DeviceMedia media;

    /** The device's media player: it records what the app asks of it and reports a position. */
    static class DeviceMedia extends JZMediaSystem {
        /**
         * Only start, pause, seek and speed are recorded, as strings such as "seek 60000" or
         * "speed 1.5", for the tests' contains checks.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * In milliseconds, set by progress() and returned by getCurrentPosition.
         */
        long position;

        DeviceMedia(Jzvd jzvd) {
            super(jzvd);
        }

        public void start() { calls.add("start"); }
        public void prepare() { }
        public void pause() { calls.add("pause"); }
        /**
         * Follows the player's own state rather than a separate flag, so it reflects whatever
         * state the app last set.
         */
        public boolean isPlaying() { return jzvd.state == Jzvd.STATE_PLAYING; }
        public void seekTo(long time) { calls.add("seek " + time); }
        public void release() { }
        public long getCurrentPosition() { return position; }
        /**
         * Fixed at 120 s, the same duration that progress() passes to onProgress.
         */
        public long getDuration() { return 120000; }
        public void setSpeed(float speed) { calls.add("speed " + speed); }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The same Video instance goes into the intent, so tests can check against its fields,
        // such as videoUrl and videoFragments.
        video = VideoUtils.fromJson(JsonUtil.parse(TestServer.resource("/lesson.json")));
        JShareInterface.sent().clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("videoObject", video);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.videoplayer);
        // Swapped in after setup(), so it records only calls made from here on.
        media = new DeviceMedia(player);
        player.mediaInterface = media;
        // Puts every test into the playing state first, so later pauses and resumes show up in
        // player.state.
        player.onStatePlaying();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void progress(float seconds) {
        // For example, 60 s gives position 60000 ms and percent (int)(60 * 100 / 120) = 50.
        media.position = (long) (seconds * 1000);
        player.onProgress((int) (seconds * 100 / 120), media.position, 120000);
    }

    /**
     * Every result must come with the activity finishing and courseId c1, whatever the code.
     */
    private Intent result(int code) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(code, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals("c1", data.getStringExtra("courseId"));
        return data;
    }

    @Test
    public void aQuestionPausesTheLessonAndItsAnswerIsMarkedAndPosted() {
        // 5.0 s lies before the question's time and 5.6 s after it, so the question appears
        // between the two steps and pauses the lesson.
        progress(5.0f);
        DoQuestionView question = activity.findViewById(R.id.doQuestion);
        assertEquals(View.INVISIBLE, question.getVisibility());
        progress(5.6f);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals(Jzvd.STATE_PAUSE, player.state);

        // In lesson.json option 1 is the right answer to q1; the next test picks option 2, a wrong
        // one.
        View option = ((android.view.ViewGroup) question.findViewById(R.id.options_wrap)).getChildAt(1);
        option.performClick();
        TextView text = option.findViewById(R.id.text);
        assertEquals(activity.getColor(R.color.q_option_right), text.getCurrentTextColor());
        // The answer is posted asynchronously, so the test waits for the request; judge is 1 for
        // right and 0 for wrong.
        TestServer.await(() -> !server.received("/api/course/answers").isEmpty());
        JsonObject answer = server.received("/api/course/answers").get(0).getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("q1", answer.get("question_id").getAsString());
        assertEquals(1, answer.getAsJsonArray("answer_details").get(0).getAsJsonObject().get("judge").getAsInt());
        // After the answer the question hides and playback resumes.
        assertEquals(View.INVISIBLE, question.getVisibility());
        assertEquals(Jzvd.STATE_PLAYING, player.state);
    }

    @Test
    public void aWrongOptionIsMarkedWrong() {
        progress(5.0f);
        progress(5.6f);
        View option = ((android.view.ViewGroup) activity.findViewById(R.id.options_wrap)).getChildAt(2);
        option.performClick();
        assertEquals(activity.getColor(R.color.q_option_wrong), ((TextView) option.findViewById(R.id.text)).getCurrentTextColor());
        TestServer.await(() -> !server.received("/api/course/answers").isEmpty());
        JsonObject answer = server.received("/api/course/answers").get(0).getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals(0, answer.getAsJsonArray("answer_details").get(0).getAsJsonObject().get("judge").getAsInt());
    }

    @Test
    public void aMemberOnlyLessonStopsAtOneMinuteAndItsVipButtonAsksToBuy() {
        // 59 s is under the one-minute limit. At 60 s the player seeks to 60000 ms, pauses, and
        // shows the member alert.
        progress(59f);
        View alert = activity.findViewById(R.id.layout_video_vip_alert);
        assertEquals(View.INVISIBLE, alert.getVisibility());
        progress(60f);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertTrue(media.calls.contains("seek 60000"));
        assertEquals(Jzvd.STATE_PAUSE, player.state);

        alert.findViewById(R.id.go_for_vip).performClick();
        result(NavConstant.RESULT_VIDEOPLAYER_BUY_VIP);
    }

    @Test
    public void backShowsTheQuitPanelAndQuitReturnsAndPostsTheStudyProgress() {
        // Back doesn't leave right away: it shows the quit panel, and only confirm_quit finishes
        // the activity.
        activity.onBackPressed();
        View panel = activity.findViewById(R.id.panel_video_confirm_quit);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.confirm_quit).performClick();
        // collected is 0 because the lesson wasn't favourited; the default of -1 would mean the
        // extra was missing.
        assertEquals(0, result(NavConstant.RESULT_VIDEOPLAYER_CLOSE).getIntExtra("collected", -1));
        TestServer.await(() -> !server.received("/api/course/study-status").isEmpty());
        // Quitting before the end reports view_part, while completion (see the last test) reports
        // view_finish.
        assertEquals("view_part", server.received("/api/course/study-status").get(0).get("study_progress").getAsString());
    }

    @Test
    public void favouriteTogglesOnTheServerAndItsIconFollows() {
        ImageView favour = player.findViewById(R.id.btn_fav);
        favour.performClick();
        // Waits for both the server's favourites and the drawable, because the toggle reaches each
        // of them asynchronously.
        TestServer.await(() -> server.favourites().contains("c1")
                && shadowOf(favour.getDrawable()).getCreatedFromResId() == R.mipmap.video_icon_favor_selected);
        favour.performClick();
        TestServer.await(() -> server.favourites().isEmpty()
                && shadowOf(favour.getDrawable()).getCreatedFromResId() == R.mipmap.video_icon_favor);
    }

    @Test
    public void aCaptionShowsWithinItsSpanOnly() {
        TextView subtitle = activity.findViewById(R.id.subtitle);
        // At 2 s the caption "hello" is inside its span; by 3.5 s its span has passed and the
        // caption is hidden.
        progress(2f);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("hello", subtitle.getText().toString());
        progress(3.5f);
        assertEquals(View.INVISIBLE, subtitle.getVisibility());
    }

    @Test
    public void theSegmentListMarksTheCurrentSegmentAndAPickSeeksToIt() {
        // 25 s falls in the second of the two segments, so row 1 takes colorPrimary and row 0
        // stays white.
        progress(25f);
        player.findViewById(R.id.chooseFragment).performClick();
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(video.videoFragments.size() == 2);
        // The shadow ListView has no row views until populateItems runs, so getChildAt would find
        // nothing without it.
        shadowOf(list).populateItems();
        assertEquals(activity.getColor(R.color.colorPrimary), ((TextView) list.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.white), ((TextView) list.getChildAt(0).findViewById(R.id.text)).getCurrentTextColor());

        // Picking segment 0 seeks to its start at 0 ms and hides the list.
        shadowOf(list).performItemClick(0);
        assertTrue(media.calls.contains("seek 0"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chooseFragmentView).getVisibility());
    }

    @Test
    public void speedAndDefinitionPicksReachThePlayerAndTheirButtons() {
        player.findViewById(R.id.btn_speed).performClick();
        activity.findViewById(R.id.speed15).performClick();
        assertTrue(media.calls.contains("speed 1.5"));
        assertEquals("1.5X", ((TextView) player.findViewById(R.id.btn_speed)).getText().toString());

        player.findViewById(R.id.btn_definition).performClick();
        // Choosing high definition switches the source to videoUrl and resets the speed label to
        // 1.0x, even though 1.5X was chosen just before.
        activity.findViewById(R.id.highresolution).performClick();
        assertEquals(video.videoUrl, player.jzDataSource.getCurrentUrl().toString());
        assertEquals("高清", ((TextView) player.findViewById(R.id.btn_definition)).getText().toString());
        assertEquals("1.0x", ((TextView) player.findViewById(R.id.btn_speed)).getText().toString());
    }

    @Test
    public void shareAsksTheServerForItsParamsAndHandsTheUrlToShareUtil() {
        // Sharing first asks the server for share params with the chosen method, then hands
        // JShareInterface a URL whose d parameter is URL-encoded; for example, c=c1&m=wx_friend
        // becomes c%3Dc1%26m%3Dwx_friend.
        player.findViewById(R.id.btn_share).performClick();
        ShareView share = activity.findViewById(R.id.shareView);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.findViewById(R.id.share_wx_friend).performClick();
        TestServer.await(() -> !JShareInterface.sent().isEmpty());
        assertEquals("wx_friend", server.received("/api/course/share-params").get(0).get("share_method").getAsString());
        ShareParams params = (ShareParams) JShareInterface.sent().get(0)[1];
        assertTrue(params.getUrl(), params.getUrl().startsWith(NwRequest.Prefix + "/h5/video-share?d=c%3Dc1%26m%3Dwx_friend"));
    }

    @Test
    public void completionAsksForPractice() {
        // Playing to the end finishes with the do-question code and posts view_finish.
        player.onAutoCompletion();
        result(NavConstant.RESULT_VIDEOPLAYER_DO_QUESTION);
        TestServer.await(() -> !server.received("/api/course/study-status").isEmpty());
        assertEquals("view_finish", server.received("/api/course/study-status").get(0).get("study_progress").getAsString());
    }
}
