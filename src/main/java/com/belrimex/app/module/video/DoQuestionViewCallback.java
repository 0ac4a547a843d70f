/*
 * Receives the zero-based index of the tapped option and its question.
 */
package com.belrimex.app.module.video;

import com.belrimex.app.module.video.model.VideoQuestion;

public interface DoQuestionViewCallback {
    void clickQuestionOption(int option, VideoQuestion question);
}
