/*
 * A two-option quality picker: init inflates the layout and wires the fluent and highresolution
 * labels. A tap records the choice, recolours both labels, reports the matching video URL and
 * label to the callback, then hides the view. setCallback supplies both the listener and the Video
 * whose URLs are offered, and it must be called before a tap for anything to be reported. The
 * selection starts as not high definition.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.app.R;
import com.belrimex.app.module.video.model.Video;

public class ChooseDefinitionView extends LinearLayout {
    private ChooseDefinitionViewCallback mCallback;
    private TextView fluent;
    private TextView highresolution;
    /**
     * false selects standard_video_url and true selects videoUrl; this flag also decides which
     * label gets colorPrimary.
     */
    private Boolean misHighDefiintion = false;
    private Video mVideo;
    public ChooseDefinitionView(Context context) {
        super(context);
        init(context);
    }

    public ChooseDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChooseDefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_video_definitions, this);
        fluent = root.findViewById(R.id.fluent);
        fluent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setHighDefinition(false);
            }
        });
        highresolution = root.findViewById(R.id.highresolution);
        highresolution.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setHighDefinition(true);
            }
        });
        // Paints the starting state, with fluent highlighted, before any tap.
        updateUI();
    }

    public void setCallback(ChooseDefinitionViewCallback callback, Video video) {
        mCallback = callback;
        mVideo = video;
    }

    /**
     * The selected label gets colorPrimary and the other gets white, so exactly one label is
     * highlighted at a time.
     */
    private void updateUI() {
        if (misHighDefiintion) {
            fluent.setTextColor(getContext().getResources().getColor(R.color.white));
            highresolution.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            fluent.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            highresolution.setTextColor(getContext().getResources().getColor(R.color.white));
        }

    }

    /**
     * Runs even without a callback, so the highlight still changes and the view still hides. When
     * a callback is set, mVideo is read, so the Video given to setCallback must be non-null.
     * Example: a highresolution tap sends videoUrl with its label.
     */
    private void setHighDefinition(Boolean highDefinition) {
        misHighDefiintion = highDefinition;
        updateUI();
        if (mCallback != null) {
            String url = mVideo.standard_video_url;
            String definitionText = "流畅";
            if (highDefinition) {
                url = mVideo.videoUrl;
                definitionText = "高清";
            }
            mCallback.changeCurrentUrl(url, definitionText);
        }

        setVisibility(View.INVISIBLE);
    }
}
