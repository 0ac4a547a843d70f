/*
 * Inflates a share panel into this LinearLayout and turns taps on its four buttons into channel
 * strings passed to a ShareViewCallback. Every constructor calls init, so the panel is built
 * however the view is created. The callback may be set at any time, because each click handler
 * reads mCallback when tapped; taps made while it is null are dropped. These channel constants are
 * the values ShareUtil.shareToSocial compares its type against.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belrimex.app.R;

public class ShareView extends LinearLayout {

    /**
     * Button ids map one to one onto these strings: share_q_friend to CHANNEL_Q_FREIND,
     * share_qzone to CHANNEL_QZONE, share_wx_friend to CHANNEL_WX_FREIND and share_wx_circle to
     * CHANNEL_WX_CIRCLE.
     */
    public static String CHANNEL_WX_FREIND = "wx_friend";
    public static String CHANNEL_WX_CIRCLE = "wx_circle";
    public static String CHANNEL_Q_FREIND = "qq_friend";
    public static String CHANNEL_QZONE = "qq_zone";

    ShareViewCallback mCallback;

    public ShareView(Context context) {
        super(context);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallback (ShareViewCallback callback) {
        mCallback = callback;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_panel, this);

        findViewById(R.id.share_q_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.shareVideoTo(CHANNEL_Q_FREIND);
                }
            }
        });
        findViewById(R.id.share_qzone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.shareVideoTo(CHANNEL_QZONE);
                }
            }
        });
        findViewById(R.id.share_wx_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.shareVideoTo(CHANNEL_WX_FREIND);
                }
            }
        });
        findViewById(R.id.share_wx_circle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.shareVideoTo(CHANNEL_WX_CIRCLE);
                }
            }
        });

    }
}
