/*
 * Shows one in-video question as a row of lettered options and reports the picked option after a
 * delay. setup rebuilds the option views for a VideoQuestion and unlocks the view. The first tap
 * grades that option against question.answer, colours only that option and locks out further taps.
 * One second later, on the main thread, it passes the option index and the question to the
 * callback.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belrimex.app.R;
import com.belrimex.app.module.video.model.VideoQuestion;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DoQuestionView extends LinearLayout {
    private DoQuestionViewCallback callback;
    /**
     * Set after the first tap so each question takes only one answer; setup clears it again.
     */
    private Boolean disabled = false;
    private ArrayList<DoQuestionOptionView> optionViews = new ArrayList<>();
    private VideoQuestion mQuestion;
    public DoQuestionView(Context context) {
        super(context);
        init(context);
    }

    public DoQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_do_question, this);
    }

    public void setup(final VideoQuestion question) {
        disabled = false;
        mQuestion = question;
        LinearLayout optionsWrap = findViewById(R.id.options_wrap);
        // Clearing both the layout and optionViews keeps the list indices in step with the
        // options, since listeners look up their view by option index.
        optionsWrap.removeAllViews();
        optionViews.clear();
        for (int i=0; i < question.options.size(); i++) {
            DoQuestionOptionView optionView = new DoQuestionOptionView(getContext());
            // Options are labelled only by position through VideoUtils.index2ABC; here
            // question.options is used only for its size.
            optionView.setState(VideoUtils.index2ABC(i), DoQuestionOptionView.STATE_NORMAL);
            optionsWrap.addView(optionView);
            optionViews.add(optionView);
            optionView.setClickable(true);
            final int optionIndex = i;
            optionView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (disabled) {
                        return;
                    }
                    final int judge;
                    // answer is compared as a zero-based index. For example, with answer 2,
                    // tapping the third option is right and any other option is wrong.
                    if (optionIndex == mQuestion.answer) {
                        judge = DoQuestionOptionView.STATE_RIGHT;
                    } else {
                        judge = DoQuestionOptionView.STATE_WRONG;
                    }
                    Logger.d("DoQuestionView onCLick: "+ optionIndex + ",judge=" + judge);
                    optionViews.get(optionIndex).setState(VideoUtils.index2ABC(optionIndex), judge);
                    disabled = true;
                    // The sleep runs on an io thread, so the graded colour stays on screen for a
                    // second without blocking the UI; observeOn then delivers the result to the
                    // main thread for the callback.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                            Thread.sleep(1000);
                            e.onNext(1);
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer o) throws Exception {
                                    if (callback != null) {
                                        callback.clickQuestionOption(optionIndex, question);
                                    }
                                }
                            });
                }
            });
        }
    }

    public void setCallback(DoQuestionViewCallback callback) {
        this.callback = callback;
    }
}
