/*
 * Serializable holder for one video segment's start point, title and progress flag.
 */
package com.belrimex.app.module.video.model;

import java.io.Serializable;

public class VideoFragment implements Serializable {
    public float startAt;
    public String title;
    public Boolean inProgress;
}
