/*
 * Everything MyVideoView reports to or asks of its host: toolbar taps, playback state and progress
 * with the view instance, watermark and extra-control visibility, and whether to take over
 * touches. If shouldSkipDefaultTouchEvent returns true, the view consumes all touches.
 */
package com.belrimex.app.module.video;

public interface MyVideoViewCallback {
    public void clickBack();
    public void clickBtnShare();
    public void clickChooseSpeed();
    public void clickChooseDefinition();
    public void clickFavorBtn();
    public void clickDoPractice();
    public void clickChooseFragment();
    public void onStatePlaying(MyVideoView videoView);
    public void onStatePause(MyVideoView videoView);
    public void onCompletion(MyVideoView videoView);
    public void updateWaterMarkVisibility(boolean visibile);
    public void onClearAllExtraControls();
    public void onProgress(MyVideoView videoView, int progress, long position, long duration);
    public boolean shouldSkipDefaultTouchEvent();
    public void updateControlViewWhenSkipTouchEvent();
}
