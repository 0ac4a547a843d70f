/*
 * Receives the fragment a user tapped in VideoSegmentsList.
 */
package com.belrimex.app.module.video;

import com.belrimex.app.module.video.model.VideoFragment;

public interface VideoSegmentsListCallback {

    void chooseFragment(VideoFragment fragment);
}
