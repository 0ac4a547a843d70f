/*
 * Shows a consent dialog whose text has two links, each opening SimpleH5Activity with its own url
 * extra, and whose confirm and cancel buttons call the two listeners passed to the constructor.
 * onCreate inflates the layout, builds the linked text, sets the consent flag to true, draws the
 * matching check image and wires the buttons. The confirm listener runs only while mChecked is
 * true; otherwise a toast asks the user to agree first. setCanotBackPress can be called to keep
 * the back key's release from reaching the dialog's own handling.
 */
package com.belrimex.app.module.entry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrimex.app.R;
import com.belrimex.app.SimpleH5Activity;
import com.belrimex.app.module.util.ToastUtil;

public class PrivacyDialog extends Dialog {
    private Context mContext;
    /**
     * Consent state read by the confirm button and drawn by udpateStatus.
     */
    private boolean mChecked = false;
    ImageView checkView;
    TextView mButton;
    TextView mButtonCancel;
    TextView tv_agreement;
    TextView privacyDoc;
    TextView userDoc;

    /**
     * Supplied by the caller, which decides what confirming and cancelling do; each is run with
     * its own button as the view.
     */
    private final View.OnClickListener confirmClickListener;
    private final View.OnClickListener cancelListener;

    public PrivacyDialog(Context context, View.OnClickListener onClickListener,View.OnClickListener canceListener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.confirmClickListener = onClickListener;
        this.cancelListener = canceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_dialog);
        checkView = findViewById(R.id.privacy_checked);
        mButton = findViewById(R.id.privacy_btn);
        mButtonCancel = findViewById(R.id.privacy_btn_cancel);
        tv_agreement = findViewById(R.id.tv_agreement);
        initTextView();
        // Set before udpateStatus so the first image drawn matches the state the confirm check
        // reads; nothing in this class clears it afterwards.
        this.mChecked = true;


        udpateStatus();


        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Without consent the caller's listener is skipped and only a toast is shown.
                   if(!mChecked){
                       ToastUtil.toast(getContext(),"请先同意《用户服务协议》和《隐私协议》");
                   }else {
                       confirmClickListener.onClick(mButton);
                   }
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onClick(mButtonCancel);
            }
        });
    }



    /**
     * Picks the selected or unselected check image from mChecked; call it after any change to
     * mChecked so the image stays in step with the confirm check.
     */
    private void udpateStatus() {
        if (mChecked) {
            checkView.setImageResource(R.mipmap.privacy_dlg_selected);
        } else {
            checkView.setImageResource(R.mipmap.privacy_dlg_unselected);
        }
    }

    public void setCanotBackPress() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of back is consumed; the press and every other key return false
                // and go through normal dialog handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Builds the consent paragraph as a spannable and turns two character ranges into blue links
     * without underline, each starting SimpleH5Activity with a different url extra.
     */
    public void initTextView() {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        spannable.append("感谢您下载并使用欧拉初中数学！我们非常重视您的个人信息和隐私保护。为了更好的保障您的权益，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。");
        ClickableSpan span1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent it = new Intent(getContext(), SimpleH5Activity.class);
                it.putExtra("url", "http://app.example/user2-agreement.html");
                getContext().startActivity(it);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };
        // Offsets count characters of the text appended above: 51 to 57 covers the six characters
        // of the first bracketed title and 58 to 64 the second, with one character between them,
        // so any edit to the text before or inside them needs new offsets.
        spannable.setSpan(span1, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(spannable);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {


                Intent it = new Intent(getContext(), SimpleH5Activity.class);
                it.putExtra("url", "http://app.example/user-agreement.html");
                getContext().startActivity(it);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(spannable);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //必须调用这个，否则点击事件无效
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again last, after both colour spans have been added and the movement method
        // installed.
        tv_agreement.setText(spannable);

        //点击链接时不显示高亮背景
        tv_agreement.setHighlightColor(ContextCompat.getColor(getContext(), R.color.touming));
    }
}
