/*
 * A playback-speed picker whose five labels are keyed by view id in two parallel maps: one holds
 * the rate and the other the display text. A tap reports both to the callback, marks that label as
 * current, recolours all labels and hides the view. reset moves the mark back to 1.0X without
 * telling the callback.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.app.R;

import java.util.HashMap;

public class ChooseSpeedView extends LinearLayout {
    private ChooseSpeedViewCallback callback;
    /**
     * Id of the highlighted label; it starts on the 1.0X entry.
     */
    private Integer mCurrentRid = R.id.speed10;
    /**
     * The key set of this map drives both listener wiring and recolouring. A new speed therefore
     * needs an entry here, a matching text in mIdSpeedStrDict and a view with that id in the
     * layout.
     */
    private HashMap<Integer, Float> mIdSpeedDict = new HashMap<Integer, Float>(){
        {
            put(R.id.speed08, 0.8f);
            put(R.id.speed10, 1f);
            put(R.id.speed125, 1.25f);
            put(R.id.speed15, 1.5f);
            put(R.id.speed20, 2f);
        }
    };

    private HashMap<Integer, String> mIdSpeedStrDict = new HashMap<Integer, String>(){
        {
            put(R.id.speed08, "0.8X");
            put(R.id.speed10, "1.0X");
            put(R.id.speed125, "1.25X");
            put(R.id.speed15, "1.5X");
            put(R.id.speed20, "2.0X");
        }
    };

    public ChooseSpeedView(Context context) {
        super(context);
        init(context);
    }

    public ChooseSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChooseSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallback(ChooseSpeedViewCallback callback) {
        this.callback = callback;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_speed, this);
        for (Integer rid : mIdSpeedDict.keySet()) {
            findViewById(rid).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rid is captured separately for each loop pass, so each listener reports its
                    // own entry. For example, the speed125 label sends 1.25f with "1.25X".
                    Float speed = mIdSpeedDict.get(rid);
                    if (callback != null) {
                        callback.chooseSpeed(speed, mIdSpeedStrDict.get(rid));
                    }
                    mCurrentRid = rid;
                    updateUI();
                    setVisibility(View.INVISIBLE);
                }
            });
        }
        updateUI();
    }

    /**
     * The context argument is unused, and the callback is not notified.
     */
    public void reset(Context context) {
        mCurrentRid = R.id.speed10;
        updateUI();
    }

    public void updateUI() {
        for (Integer rid: mIdSpeedDict.keySet()) {
            TextView textView = findViewById(rid);
            textView.setTextColor(getContext().getResources().getColor(rid.equals(mCurrentRid) ? R.color.colorPrimary: R.color.white));
        }
    }
}
