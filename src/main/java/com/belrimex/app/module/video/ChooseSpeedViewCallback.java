/*
 * Receives the chosen playback rate and its label, for example 1.25f with "1.25X".
 */
package com.belrimex.app.module.video;

public interface ChooseSpeedViewCallback {
    void chooseSpeed(Float speed, String speedTitle);
}
