/*
 * Serializable holder for one caption's index, start, end and text.
 */
package com.belrimex.app.module.video.model;

import java.io.Serializable;

public class CaptionItem implements Serializable {
    public int index;
    public float start;
    public float end;
    public String text;
}
