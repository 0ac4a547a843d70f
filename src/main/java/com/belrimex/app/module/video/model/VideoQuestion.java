/*
 * Serializable question for a video, with its type, a nullable timestamp, an answer value, option
 * texts and option audio strings.
 */
package com.belrimex.app.module.video.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoQuestion implements Serializable {
    public String id;
    public int type;
    public Float timestamp;
    public int answer;
    public ArrayList<String> options;
    public ArrayList<String> option_audios;
}
