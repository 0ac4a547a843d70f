/*
 * A JzvdStd subclass with its own layout. It forwards toolbar taps, playback progress and state
 * changes to one MyVideoViewCallback, and lets that callback toggle a watermark and extra controls
 * whenever the base control UI changes. setMyVideoViewCallback stores the callback and only then
 * wires the buttons, so the setters and button taps depend on it having been called. The callback
 * can also take over touch handling completely.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.app.R;
import com.belrimex.app.videoplaer.JzvdStd;
import com.orhanobut.logger.Logger;

public class MyVideoView extends JzvdStd {
    private Context mContext;
    private View mBtnShare;
    private TextView mBtnSpeed;
    private TextView mBtnDefiniton;
    private ImageView mBtnFavor;
    private View mBtnChooseFragment;
    private View mBtnDoPractice;
    private ImageView mBtnOlaPlay;
    private MyVideoViewCallback callback;
    public MyVideoView(Context context) {
        super(context);
        mContext = context;
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setMyVideoViewCallback(MyVideoViewCallback _callback) {
        callback = _callback;
        // Buttons are wired here rather than in the constructors; setSpeedText, setFavor and
        // setDefinitionText use the button fields assigned by this call.
        initControls(mContext);
    }
    @Override
    public int getLayoutId() {
        // The layout must contain every id that initControls looks up.
        return R.layout.jz_layout_std_ola_video;
    }

    public void initControls(Context context) {
        this.mBtnShare = this.findViewById(R.id.btn_share);
        this.mBtnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickBtnShare();
                }
            }
        });
        this.mBtnSpeed = findViewById(R.id.btn_speed);
        this.mBtnSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickChooseSpeed();
                }
            }
        });

        // Hidden below Android M (API 23); its listener is still set, but a gone view cannot be
        // tapped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mBtnSpeed.setVisibility(View.GONE);
        }
        this.mBtnDefiniton = findViewById(R.id.btn_definition);
        this.mBtnDefiniton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickChooseDefinition();
                }
            }
        });

        mBtnFavor = findViewById(R.id.btn_fav);
        mBtnFavor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickFavorBtn();
                }
            }
        });

        mBtnChooseFragment = findViewById(R.id.chooseFragment);
        mBtnChooseFragment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickChooseFragment();
                }
            }
        });

        mBtnDoPractice = findViewById(R.id.chooseDoPractice);
        mBtnDoPractice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickDoPractice();
                }
            }
        });

        mBtnOlaPlay = findViewById(R.id.olaPlayBtn);
        mBtnOlaPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap to the inherited clickStart, not to the callback.
                clickStart();
            }
        });
    }

    @Override
    protected void clickBack() {
        if (callback != null) {
            callback.clickBack();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Base progress handling runs first; then the callback gets this view and the same values.
        super.onProgress(progress, position, duration);

        if (callback != null) {
            callback.onProgress(this, progress, position, duration);
        }
    }

    @Override
    public void onAutoCompletion() {
        Logger.d("MyVideoView onProgress onCompletion");
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    @Override
    public void onStatePlaying(){
        Logger.d("MyVideoView onProgress onStatePlaying");
        super.onStatePlaying();
        if (callback != null) {
            callback.onStatePlaying(this);
        }
        // Switches the custom play button to the pause icon while playing; onStatePause switches
        // it back.
        mBtnOlaPlay.setImageResource(R.mipmap.video_icon_pause_small);
    }

    @Override
    public void onStatePause(){
        Logger.d("MyVideoView onProgress onStatePause");
        super.onStatePause();
        if (callback != null) {
            callback.onStatePause(this);
        }
        mBtnOlaPlay.setImageResource(R.mipmap.video_icon_play_small);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        // Whatever visibility the base class sets, the bottom progress bar is forced invisible.
        bottomProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dissmissControlView() {
        // Controls stay visible in the normal, error and auto-complete states. In any other state
        // the bars and start button are hidden in a Runnable posted to the view's queue.
        if (state != STATE_NORMAL
                && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            post(() -> {
                bottomContainer.setVisibility(View.INVISIBLE);
                topContainer.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
            });
        }
    }

    public void setSpeedText(String text) {
        this.mBtnSpeed.setText(text);
    }

    public void setFavor(Boolean favor) {
        this.mBtnFavor.setImageResource(favor ? R.mipmap.video_icon_favor_selected : R.mipmap.video_icon_favor);
    }

    public void setDefinitionText(String setDefinitionText) {
        this.mBtnDefiniton.setText(setDefinitionText);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // The watermark is hidden whenever controls are shown or reset, and shown in the two Clear
        // states where controls are hidden. These overrides call the callback without a null
        // check, so it must already be set.
        callback.updateWaterMarkVisibility(false);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        callback.updateWaterMarkVisibility(false);
        callback.onClearAllExtraControls();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        callback.updateWaterMarkVisibility(false);
        callback.onClearAllExtraControls();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        callback.updateWaterMarkVisibility(true);
        callback.onClearAllExtraControls();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        callback.updateWaterMarkVisibility(true);
        callback.onClearAllExtraControls();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the callback claims touches, every event is consumed and base gesture handling is
        // skipped. Only ACTION_DOWN asks the callback to refresh its controls, so each touch
        // triggers one refresh rather than one per move event.
        if (callback.shouldSkipDefaultTouchEvent()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.updateControlViewWhenSkipTouchEvent();
            }
            return true;
        }
        return super.onTouch(v, event);
    }
}
