/*
 * Receives the chosen video URL and its definition label.
 */
package com.belrimex.app.module.video;

public interface ChooseDefinitionViewCallback {
    void changeCurrentUrl(String url, String definitionText);
}
