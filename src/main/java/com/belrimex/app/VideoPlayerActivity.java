/*
 * Plays one course video full screen from a serialized Video passed in the intent, then hands the
 * course id and favourite flag back to the caller through setResult. onCreate wires up the player
 * and the overlay panels. After that, each progress tick from the player drives in-video
 * questions, a 60-second trial limit for videos that are neither free nor member, segment list
 * updates and captions. Callbacks show or hide the overlay panels, and three flags tell the player
 * to skip its default touch handling while a blocking panel is up. Each path that finishes the
 * activity uploads study status first.
 */
package com.belrimex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.belrimex.app.module.util.NavConstant;
import com.belrimex.app.module.util.ToastUtil;
import com.belrimex.app.module.video.ChooseDefinitionView;
import com.belrimex.app.module.video.ChooseDefinitionViewCallback;
import com.belrimex.app.module.video.ChooseSpeedView;
import com.belrimex.app.module.video.ChooseSpeedViewCallback;
import com.belrimex.app.module.video.DoQuestionView;
import com.belrimex.app.module.video.DoQuestionViewCallback;
import com.belrimex.app.module.video.MyVideoView;
import com.belrimex.app.module.video.MyVideoViewCallback;
import com.belrimex.app.module.video.QuestionUtil;
import com.belrimex.app.module.video.ShareUtil;
import com.belrimex.app.module.video.ShareView;
import com.belrimex.app.module.video.ShareViewCallback;
import com.belrimex.app.module.video.VideoSegmentsList;
import com.belrimex.app.module.video.VideoSegmentsListCallback;
import com.belrimex.app.module.video.VideoUtils;
import com.belrimex.app.module.video.model.CaptionItem;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.app.module.video.model.VideoFragment;
import com.belrimex.app.module.video.model.VideoQuestion;
import com.belrimex.app.videoplaer.JZUtils;
import com.belrimex.app.videoplaer.JzvdStd;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class VideoPlayerActivity extends AppCompatActivity implements MyVideoViewCallback, DoQuestionViewCallback,
        ShareViewCallback, ChooseDefinitionViewCallback, ChooseSpeedViewCallback, VideoSegmentsListCallback {
    private static String TAG = "VideoPlayerActivity";
    private MyVideoView myJzvdStd;
    /**
     * True while a question panel is up; shouldSkipDefaultTouchEvent and the touch toggle read it.
     */
    private boolean mDoingQuestion = false;
    private Video video;
    private DoQuestionView mDoQuestionView;
    private ShareView mShareView;
    private RxHttp mRxHttp;
    private ChooseDefinitionView mChooseDefinitionView;
    private ChooseSpeedView mChooseSpeedView;
    private VideoSegmentsList mChooseSegmentsView;
    private ImageView waterMark;
    /**
     * Remembered watermark state; initVideoView applies it when the view is first found.
     */
    private boolean waterMarkVisible = false;
    private boolean mShowingQuitConfirmPanel = false;
    private boolean mShowingVipAlert = false;
    private LinearLayout mQuitConfirmView;
    private LinearLayout mVipAlertView;
    private TextView subtitle;


    /**
     * Playback time in seconds from the previous progress tick; checkPlayQuestion uses it to find
     * question timestamps crossed since then.
     */
    private float lastCurrentTime = 0f;
    /**
     * Makes onResume show the VIP trial toast only on the first resume.
     */
    private boolean once = false;

    /**
     * Wall-clock seconds when viewing began; videoBackPressed uses it to work out study time.
     */
    private int startAtSeconds = VideoUtils.getCurrentTimeSeconds();

    /**
     * Sets the player to the Video's standard URL in fullscreen mode. If the extra or its URL is
     * missing, it shows a toast and leaves through olaBackPressed.
     */
    private void initVideoView() {
        myJzvdStd = findViewById(R.id.videoplayer);
        myJzvdStd.setMyVideoViewCallback(this);
        video = (Video) getIntent().getSerializableExtra("videoObject");
        if (video != null) {
            if (video.standard_video_url != null) {
                myJzvdStd.setUp(video.standard_video_url, video.videoName, JzvdStd.SCREEN_FULLSCREEN);
            } else {
                ToastUtil.toast(this, "数据丢失");
                olaBackPressed();
            }
        } else {
            ToastUtil.toast(this, "数据丢失");
            olaBackPressed();
        }

        myJzvdStd.startVideo();

        waterMark = findViewById(R.id.watermark);
        waterMark.setVisibility(waterMarkVisible ? View.VISIBLE : View.INVISIBLE);


        subtitle = findViewById(R.id.subtitle);
        subtitle.setVisibility(View.INVISIBLE);

        initConfirmQuit();
        initVipAlert();
        // Replaces the start time taken when the field was initialised with the moment setup
        // finished.
        startAtSeconds = VideoUtils.getCurrentTimeSeconds();
    }


    /**
     * The buy button hides the alert and returns RESULT_VIDEOPLAYER_BUY_VIP; the back button
     * returns RESULT_VIDEOPLAYER_CLOSE. Concatenating with "" turns a null name into the text
     * "null" instead of failing.
     */
    private void initVipAlert() {
        mVipAlertView = findViewById(R.id.layout_video_vip_alert);
        mVipAlertView.findViewById(R.id.go_for_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVipViewVisible(false, "试看结束");
                goForVipQuit();
            }
        });
        mVipAlertView.findViewById(R.id.back).setOnClickListener(view -> olaBackPressed());
        TextView title = mVipAlertView.findViewById(R.id.title);
        title.setText("" + video.videoName);
    }


    /**
     * Converts the player duration from milliseconds to whole seconds, for example 754300 ms to
     * 754. It computes study time from startAtSeconds, uploads it as finished or partial depending
     * on done, and then lets the player handle its own back press.
     */
    private void videoBackPressed(boolean done) {
        int totalStudySeconds = (int) (myJzvdStd.getDuration() / 1000L);
        int studyTime = VideoUtils.calcStudyTime(startAtSeconds, totalStudySeconds);
        VideoUtils.uploadVideoStudyStatus(done ? VideoUtils.StudyProgressViewFinish : VideoUtils.StudyProgressViewPart,
                studyTime, video, mRxHttp);
        JzvdStd.backPress();
    }

    /**
     * Confirm leaves with RESULT_VIDEOPLAYER_CLOSE. Continue hides the panel and resumes, but only
     * if the player is paused.
     */
    private void initConfirmQuit() {
        mQuitConfirmView = findViewById(R.id.panel_video_confirm_quit);
        mQuitConfirmView.findViewById(R.id.confirm_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                olaBackPressed();
            }
        });
        mQuitConfirmView.findViewById(R.id.confirm_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCOnfirmViewVisible(false);
                startPlayer();
            }
        });
    }

    /**
     * Keeps mShowingQuitConfirmPanel in step with the panel, because touch skipping reads the flag
     * and not the view.
     */
    private void setCOnfirmViewVisible(boolean visible) {
        if (visible) {
            mQuitConfirmView.setVisibility(View.VISIBLE);
            mShowingQuitConfirmPanel = true;
        } else {
            mQuitConfirmView.setVisibility(View.INVISIBLE);
            mShowingQuitConfirmPanel = false;
        }

    }

    /**
     * Needs video, so onCreate calls this and the two init methods below after initVideoView. Each
     * panel starts hidden until its button is clicked.
     */
    private void initChooseDefinition() {
        mChooseDefinitionView = findViewById(R.id.chooseDefinition);
        mChooseDefinitionView.setCallback(this, video);
        mChooseDefinitionView.setVisibility(View.INVISIBLE);
    }

    private void initChooseSpeed() {
        mChooseSpeedView = findViewById(R.id.chooseSpeed);
        mChooseSpeedView.setCallback(this);
        mChooseSpeedView.setVisibility(View.INVISIBLE);
    }

    private void initChooseSegmentsView() {
        mChooseSegmentsView = findViewById(R.id.chooseFragmentView);
        mChooseSegmentsView.setCallback(this, video);
        mChooseSegmentsView.setVisibility(View.INVISIBLE);
    }

    /**
     * onResume calls this each time, so the immersive flags are applied again whenever the
     * activity comes back to the foreground.
     */
    private void initActionBar() {
        getSupportActionBar().hide();
        //全屏沉浸模式，隐藏状态栏与导航栏
        myJzvdStd.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        initVideoView();
        initChooseDefinition();
        initChooseSpeed();
        initChooseSegmentsView();


        // Clears the player's saved progress for both the original and the standard URL of the
        // video.
        JZUtils.clearSavedProgress(this, video.videoUrl);
        JZUtils.clearSavedProgress(this, video.standard_video_url);

        mDoQuestionView = findViewById(R.id.doQuestion);
        mDoQuestionView.setVisibility(View.INVISIBLE);
        mDoQuestionView.setCallback(this);
        mShareView = findViewById(R.id.shareView);
        mShareView.setVisibility(View.INVISIBLE);
        mShareView.setCallback(this);
        // Created only here; the answer, share and favourite requests all post through it.
        mRxHttp = new RxHttp(this);
        myJzvdStd.setFavor(video.collected == 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        myJzvdStd.startVideo();
        // The trial toast is shown only for videos that are neither free nor member, and only once
        // per activity instance.
        if (!once) {
            once = true;
            if ((!video.isFree) && (!video.isMember)) {
                ToastUtil.toast(this, "此视频为VIP尊享，可免费试看1分钟");
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player instance when the activity goes away.
        JzvdStd.releaseAllVideos();
    }

    /**
     * Playing to the end counts as finished. It returns RESULT_VIDEOPLAYER_DO_QUESTION, the same
     * code clickDoPractice uses.
     */
    @Override
    public void onCompletion(MyVideoView jzvdStd) {
        videoBackPressed(true);
        Intent intent = new Intent();
        intent.putExtra("courseId", video.videoId);
        intent.putExtra("collected", video.collected);
        setResult(NavConstant.RESULT_VIDEOPLAYER_DO_QUESTION, intent);
        finish();
    }

    /**
     * The back key never exits directly; requestQuit decides between leaving and the confirm
     * panel.
     */
    @Override
    public void onBackPressed() {
        requestQuit();

    }

    /**
     * Uploads partial progress and returns RESULT_VIDEOPLAYER_CLOSE with the course id and
     * favourite flag.
     */
    private void olaBackPressed() {
        videoBackPressed(false);
        Intent intent = new Intent();
        intent.putExtra("courseId", video.videoId);
        intent.putExtra("collected", video.collected);
        setResult(NavConstant.RESULT_VIDEOPLAYER_CLOSE, intent);
        finish();
    }

    /**
     * Same as olaBackPressed, but it returns RESULT_VIDEOPLAYER_BUY_VIP so the caller can open the
     * purchase flow.
     */
    private void goForVipQuit() {
        videoBackPressed(false);
        Intent intent = new Intent();
        intent.putExtra("courseId", video.videoId);
        intent.putExtra("collected", video.collected);
        setResult(NavConstant.RESULT_VIDEOPLAYER_BUY_VIP, intent);
        finish();
    }

    /**
     * Converts position from milliseconds to fractional seconds, for example 61500 ms to 61.5. The
     * four checks then run in a fixed order on every tick.
     */
    @Override
    public void onProgress(MyVideoView jzvdStd, int progress, long position, long duration) {
        float currentTime = position / 1000f;
        checkPlayQuestion(currentTime);
        checkBuyVipTip(currentTime);
        checkFragmentStatusUpdate(currentTime);
        playSubtitle(currentTime);
    }

    /**
     * A question fires when its timestamp falls in (lastCurrentTime, currentTime] and the time
     * moved less than 2 seconds. For example, from 29.6 to 30.1 fires a question at 30, but a seek
     * from 10 to 45 skips it. Only the first match fires, and only while playing.
     */
    void checkPlayQuestion(float currentTime) {
        for (VideoQuestion videoQuestion : video.videoQuestions) {
            if ((lastCurrentTime < videoQuestion.timestamp) && (videoQuestion.timestamp <= currentTime)
                    && (currentTime - lastCurrentTime < 2.0f)) {
                if (myJzvdStd.state == JzvdStd.STATE_PLAYING) {
                    mDoQuestionView.setup(videoQuestion);
                    mDoQuestionView.setVisibility(View.VISIBLE);
                    // The start button toggles play, so clicking it while playing pauses the
                    // player for the question.
                    myJzvdStd.startButton.performClick();
                    myJzvdStd.changeUiToPauseClear();
                    mDoingQuestion = true;
                    break;
                }

            }
        }
        // Updated on every tick, even when nothing fired, so the next window starts here.
        lastCurrentTime = currentTime;
    }

    /**
     * For a trial video at or past 60 seconds, this seeks back to exactly 60 s, pauses and shows
     * the VIP alert. It runs on every tick, so playing past 60 seconds is stopped again each time.
     */
    void checkBuyVipTip(float currentTime) {
        if ((!video.isFree) && (!video.isMember)) {
            if (currentTime >= 60f) {
                myJzvdStd.mediaInterface.seekTo(60 * 1000L);
                stopPlayer();
                myJzvdStd.changeUiToPauseClear();
                setVipViewVisible(true, "试看结束");
            }
        }
    }

    /**
     * Keeps mShowingVipAlert in step with the alert; requestQuit and touch skipping read it.
     */
    private void setVipViewVisible(boolean visible, String title) {
        TextView vipTitle = mVipAlertView.findViewById(R.id.vip_alert_title);
        vipTitle.setText(title);
        mVipAlertView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mShowingVipAlert = visible;
    }

    void checkFragmentStatusUpdate(float currentTime) {
        mChooseSegmentsView.update(currentTime);
    }

    /**
     * The first caption whose inclusive [start, end] range contains the time wins, so with
     * overlaps the earlier list entry is shown. With no match, the subtitle is hidden.
     */
    void playSubtitle(float currentTime) {
        for (CaptionItem captionItem : video.captions) {
            if (captionItem.start <= currentTime && captionItem.end >= currentTime) {
                subtitle.setText(captionItem.text);
                subtitle.setVisibility(View.VISIBLE);
                return;
            }
        }

        subtitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStatePause(MyVideoView jzvdStd) {

    }

    @Override
    public void onStatePlaying(MyVideoView jzvdStd) {

    }

    /**
     * Submits the answer, then clicks the start button to resume from the pause set in
     * checkPlayQuestion. It hides the panel and clears mDoingQuestion so touches reach the player
     * again.
     */
    @Override
    public void clickQuestionOption(int index, VideoQuestion question) {
        QuestionUtil.submitQuestionAnswer(index, question, video, mRxHttp);
        myJzvdStd.startButton.performClick();
        myJzvdStd.changeUiToPauseClear();
        mDoQuestionView.setVisibility(View.INVISIBLE);
        mDoingQuestion = false;
    }

    /**
     * Posts the course id and channel to get share parameters. Only a response with success true
     * leads to a share, whose link carries param_str as the d query value.
     */
    @Override
    public void shareVideoTo(String channel) {
        mShareView.setVisibility(View.INVISIBLE);
        HashMap map = new HashMap();
        map.put("user_id", "");
        map.put("micro_course_id", video.videoId);
        map.put("share_method", channel);
        Logger.d(TAG + " prepareTO Share " + JsonUtil.stringify(map));
        mRxHttp.post(NwRequest.ApiGenShareVideoParams, map, new RxHttpHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                Logger.d(TAG + " shareVideoTo s=" + s);
                JsonObject resp = JsonUtil.parse(s).getAsJsonObject();
                if (resp.get("success").getAsBoolean()) {
                    JsonObject data = resp.get("data").getAsJsonObject();
                    String paramStr = data.get("param_str").getAsString();
                    Logger.d(TAG + " paramStr " + paramStr);
                    try {
                        // param_str is URL-encoded with the GBK charset. If the charset is not
                        // supported, the exception is caught below and no share happens.
                        String targetUrl = NwRequest.Prefix + "/h5/video-share?d=" + URLEncoder.encode(paramStr, "GBK");
                        String title = "【" + video.videoName + "】超好懂的“二次元”数学同步课";
                        ShareUtil.shareToSocial(VideoPlayerActivity.this, channel, title, "数学再也不怕跟不上了，推荐给你哟", targetUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void clickBack() {
        requestQuit();
    }

    /**
     * While the VIP alert is showing, this pauses and leaves at once. Otherwise it pauses and asks
     * for confirmation.
     */
    private void requestQuit() {
        if (mShowingVipAlert) {
            stopPlayer();
            olaBackPressed();
        } else {
            stopPlayer();
            setCOnfirmViewVisible(true);
        }

    }

    @Override
    public void clickChooseDefinition() {
        mChooseDefinitionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clickChooseSpeed() {
        mChooseSpeedView.setVisibility(View.VISIBLE);
        // Refreshes the speed panel each time it opens so it shows the current choice.
        mChooseSpeedView.updateUI();
    }

    /**
     * collected 0 sends the add request; any other value sends the cancel request. The local flag
     * and the favourite button change only after the server reports success.
     */
    @Override
    public void clickFavorBtn() {
        Logger.d("clickFavorBtn");
        HashMap map = new HashMap();
        map.put("micro_course_id", video.videoId);
        if (video.collected == 0) {
            mRxHttp.post(NwRequest.ApiFavouriteCourse, map, new RxHttpHandler() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String s) {
                            Logger.d("clickFavorBtn1 onSuccess s=" + s);
                            JsonObject resp = JsonUtil.parse(s).getAsJsonObject();
                            if (resp.get("success").getAsBoolean()) {
                                ToastUtil.toast(VideoPlayerActivity.this, "已收藏，收藏的课程可以前往“我的收藏”中查看~");
                                video.collected = 1;
                                myJzvdStd.setFavor(video.collected == 1);
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );
        } else {
            mRxHttp.post(NwRequest.ApiFavouriteCourseCancel, map, new RxHttpHandler() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String s) {
                            Logger.d("clickFavorBtn2 onSuccess s=" + s);
                            JsonObject resp = JsonUtil.parse(s).getAsJsonObject();
                            if (resp.get("success").getAsBoolean()) {
                                ToastUtil.toast(VideoPlayerActivity.this, "已取消收藏");
                                video.collected = 0;
                                myJzvdStd.setFavor(video.collected == 1);
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );


        }

    }

    @Override
    public void clickChooseFragment() {
        mChooseSegmentsView.setVisibility(View.VISIBLE);

    }

    /**
     * Free or member videos leave with RESULT_VIDEOPLAYER_DO_QUESTION after a partial upload.
     * Trial videos pause and show the VIP alert with a different title instead.
     */
    @Override
    public void clickDoPractice() {
        if (video.isFree || video.isMember) {
            videoBackPressed(false);
            Intent intent = new Intent();
            intent.putExtra("courseId", video.videoId);
            intent.putExtra("collected", video.collected);
            setResult(NavConstant.RESULT_VIDEOPLAYER_DO_QUESTION, intent);
            finish();
        } else {
            stopPlayer();
            myJzvdStd.changeUiToPauseClear();
            setVipViewVisible(true, "此内容为VIP尊享");
        }

    }

    @Override
    public void clickBtnShare() {
        stopPlayer();
        mShareView.setVisibility(View.VISIBLE);
    }

    /**
     * The start button toggles play. The state check makes sure the click only pauses and never
     * starts a stopped player.
     */
    private void stopPlayer() {
        if (myJzvdStd.state == JzvdStd.STATE_PLAYING) {
            myJzvdStd.startButton.performClick();
        }
    }

    /**
     * Counterpart of stopPlayer: it clicks only from the paused state, so it only ever resumes.
     */
    private void startPlayer() {
        if (myJzvdStd.state == JzvdStd.STATE_PAUSE) {
            myJzvdStd.startButton.performClick();
        }
    }

    /**
     * Keeps the current position in milliseconds and gives it to the new source through
     * seekToInAdvance, so the new definition continues at the same point. The speed panel and
     * label are reset to 1.0x afterwards.
     */
    @Override
    public void changeCurrentUrl(String url, String definition) {
        subtitle.setVisibility(View.INVISIBLE);
        long curTime = myJzvdStd.mediaInterface.getCurrentPosition();
        Logger.d(TAG + " changeCurrentUrl " + curTime);
        myJzvdStd.setUp(url, video.videoName, JzvdStd.SCREEN_FULLSCREEN);

        myJzvdStd.seekToInAdvance = curTime;
        myJzvdStd.startVideo();
        myJzvdStd.setDefinitionText(definition);

        mChooseSpeedView.reset(this);
        myJzvdStd.setSpeedText("1.0x");
    }

    @Override
    public void chooseSpeed(Float speed, String text) {
        myJzvdStd.mediaInterface.setSpeed(speed);
        myJzvdStd.setSpeedText(text);

    }


    @Override
    public void chooseFragment(VideoFragment fragment) {
        // startAt is in seconds; for example, 90 becomes 90000 ms. The player resumes if it was
        // paused.
        myJzvdStd.mediaInterface.seekTo((long) fragment.startAt * 1000);
        if (myJzvdStd.state == JzvdStd.STATE_PAUSE) {
            myJzvdStd.startButton.performClick();
        }
    }

    /**
     * Does nothing until initVideoView has found the watermark view; otherwise it keeps the flag
     * in step with the view.
     */
    @Override
    public void updateWaterMarkVisibility(boolean visible) {
        if (waterMark != null) {
            Logger.d(TAG + "  updateWaterMarkVisibility " + visible);
            if (visible) {
                waterMark.setVisibility(View.VISIBLE);
                waterMarkVisible = true;
            } else {
                waterMark.setVisibility(View.INVISIBLE);
                waterMarkVisible = false;
            }
        }
    }

    /**
     * Hides only the speed, segment, definition and share panels. The question, quit and VIP
     * panels keep their state.
     */
    @Override
    public void onClearAllExtraControls() {
        mChooseSpeedView.setVisibility(View.INVISIBLE);
        mChooseSegmentsView.setVisibility(View.INVISIBLE);
        mChooseDefinitionView.setVisibility(View.INVISIBLE);
        mShareView.setVisibility(View.INVISIBLE);
    }

    /**
     * While any blocking panel is up, the player's own touch handling is skipped.
     */
    @Override
    public boolean shouldSkipDefaultTouchEvent() {
        return (mDoingQuestion || mShowingQuitConfirmPanel || mShowingVipAlert);
    }

    /**
     * A skipped touch toggles the question panel during a question; in the other blocking states
     * it does nothing.
     */
    @Override
    public void updateControlViewWhenSkipTouchEvent() {
        if (mDoingQuestion) {
            if (mDoQuestionView.getVisibility() == View.VISIBLE) {
                mDoQuestionView.setVisibility(View.INVISIBLE);
            } else {
                mDoQuestionView.setVisibility(View.VISIBLE);
            }
        }

    }


}
