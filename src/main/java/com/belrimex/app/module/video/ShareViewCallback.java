/*
 * Receives the channel string of the share button tapped in ShareView.
 */
package com.belrimex.app.module.video;

public interface ShareViewCallback {
    void shareVideoTo(String type);
}
