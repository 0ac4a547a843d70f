/*
 * A single answer-option row: it inflates a text label and an indicator image, then restyles both
 * according to a state code. STATE_NORMAL hides the indicator and uses the neutral colour and
 * shape. STATE_RIGHT and STATE_WRONG show the indicator, each with its own colour, background and
 * icon.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.app.R;

public class DoQuestionOptionView extends RelativeLayout {
    public static int STATE_NORMAL = 0;
    public static int STATE_WRONG = 1;
    public static int STATE_RIGHT= 2;

    public DoQuestionOptionView(Context context) {
        super(context);
        init(context);
    }

    public DoQuestionOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoQuestionOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_do_question_option, this);
    }


    /**
     * Finds the child views again on every call, so it works right after construction. Any state
     * other than STATE_NORMAL or STATE_RIGHT gets the wrong styling; for example, a state of 5 is
     * drawn as wrong.
     */
    public void setState(String title, int state) {
        TextView textView = findViewById(R.id.text);
        ImageView imageView = findViewById(R.id.ind);
        textView.setText(title);

        if (state == STATE_NORMAL) {
            imageView.setVisibility(View.INVISIBLE);
            textView.setTextColor(getContext().getResources().getColor(R.color.q_option_normal));
            textView.setBackgroundResource(R.drawable.shape_question_option);
        } else {
            // The indicator is visible for both right and wrong; only its image differs.
            imageView.setVisibility(View.VISIBLE);
            if (state == STATE_RIGHT) {
                textView.setTextColor(getContext().getResources().getColor(R.color.q_option_right));
                textView.setBackgroundResource(R.drawable.shape_question_option_right);
                imageView.setImageResource(R.mipmap.video_q_right_ind);
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.q_option_wrong));
                textView.setBackgroundResource(R.drawable.shape_question_option_wrong);
                imageView.setImageResource(R.mipmap.video_q_wrong_ind);
            }
        }
    }
}
