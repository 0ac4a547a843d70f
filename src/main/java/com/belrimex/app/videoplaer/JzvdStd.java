package com.belrimex.app.videoplaer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * JiaoZi's JzvdStd with its start and back buttons routed through clickStart and clickBack, which
 * a subclass may override.
 */
public class JzvdStd extends cn.jzvd.JzvdStd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Start and back are caught here before JiaoZi handles them, so overriding clickStart or
        // clickBack replaces what they do. Every other view goes to JiaoZi unchanged.
        if (v.getId() == cn.jzvd.R.id.start) {
            clickStart();
        } else if (v.getId() == cn.jzvd.R.id.back) {
            clickBack();
        } else {
            super.onClick(v);
        }
    }

    /** Plays, pauses or restarts, as JiaoZi's start button does. */
    protected void clickStart() {
        // Passes the real button so that JiaoZi's own id check takes its start branch.
        super.onClick(startButton);
    }

    /** Leaves, as JiaoZi's back button does. */
    protected void clickBack() {
        super.onClick(backButton);
    }
}
