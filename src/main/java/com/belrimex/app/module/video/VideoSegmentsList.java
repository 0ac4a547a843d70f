/*
 * Lists a video's fragments and highlights the one being played. setCallback, or setFragments,
 * must run before rows appear; it builds a SegmentsAdapter over the same list it keeps, so update
 * flips inProgress on those shared objects and only asks the adapter to redraw. Tapping a row
 * reports its fragment and hides this whole view.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrimex.app.R;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.app.module.video.model.VideoFragment;

import java.util.ArrayList;

public class VideoSegmentsList extends LinearLayout {

    private ArrayList<VideoFragment> mFragments = new ArrayList<>();
    private VideoSegmentsListCallback callback;
    SegmentsAdapter adpater;

    public VideoSegmentsList(Context context) {
        super(context);
        init(context);
    }

    public VideoSegmentsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSegmentsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_segments, this);
    }

    /**
     * The click handler looks up the fragment by position in the passed list and reads callback
     * only on tap, so setCallback may store the callback after this call.
     */
    public void setFragments(ArrayList<VideoFragment> fragments) {
        this.mFragments = fragments;
        ListView listView = findViewById(R.id.list_view);
        listView.setDivider(null);
        adpater = new SegmentsAdapter(getContext(), R.layout.layout_video_segement_item, fragments);
        listView.setAdapter(adpater);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoFragment fragment = fragments.get(position);
                if (callback != null) {
                    callback.chooseFragment(fragment);
                }
                setVisibility(INVISIBLE);
            }
        });
    }

    public void setCallback(VideoSegmentsListCallback callback, Video video) {
        setFragments(video.videoFragments);
        this.callback = callback;
    }

    /**
     * With starts at 0, 30 and 90 and a time of 45, only the 30-second fragment is marked. A time
     * before every start marks none. Before setFragments the list is empty and the adapter is
     * null, so the call does nothing.
     */
    public void update(float timeInSeconds) {
        for (VideoFragment f : mFragments) {
            f.inProgress = false;
        }

        // mark the last fragment that has already started
        for (int i = mFragments.size() - 1;i >= 0;i--) {
            if (mFragments.get(i).startAt <= timeInSeconds) {
                mFragments.get(i).inProgress = true;
                break;
            }
        }

        if (adpater != null) {
            adpater.notifyDataSetChanged();
        }
    }
}
