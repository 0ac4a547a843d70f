/*
 * Serializable record of one video, with identifiers, two URLs, subject, name, flags and lists of
 * captions, fragments and questions.
 */
package com.belrimex.app.module.video.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Video implements Serializable {
    public String bookId;
    public String videoId;
    public String videoUrl;
    public String standard_video_url;
    public int subjectId;
    public String videoName;
    public int collected;
    /**
     * These flags are boxed Boolean, so they may be null, and unboxing a null one throws.
     */
    public Boolean isFree;
    public Boolean isMember;
    public ArrayList<CaptionItem> captions;
    public ArrayList<VideoFragment> videoFragments;
    public ArrayList<VideoQuestion> videoQuestions;

}
