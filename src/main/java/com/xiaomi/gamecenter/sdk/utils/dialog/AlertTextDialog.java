/*
 * Builds and immediately shows a two-button text alert from an inflated layout resource, wiring
 * each button to a listener object that receives this instance. The static dismiss clears the
 * callback, closes the dialog and nulls its reference, so a repeated dismiss does nothing.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.utils.ResourceUtil;

public class AlertTextDialog {
    /**
     * Package-private so the static dismiss can reset them; both are null once the dialog has been
     * dismissed.
     */
    AlertDialog dialog;
    DialogCallback callback;
    private Context context;

    private TextView positiveView;
    private TextView negativeView;
    private TextView titleView;

    public AlertTextDialog(Context context, DialogCallback callback, String content, String positiveText, String negativeText) {
        this.context = context;
        this.callback = callback;
        dialog = new AlertDialog.Builder(this.context).create();
        View view = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "mio_text_alert_dialog"), null);
        dialog.setView(view); // 自定义布局应该在这里添加，要在dialog.show()的前面
        titleView = view.findViewById(ResourceUtil.getId(this.context, "mio_tv_title"));
        titleView.setText(content);
        positiveView = view.findViewById(ResourceUtil.getId(this.context, "mio_tv_positive"));
        positiveView.setText(positiveText);
        negativeView = view.findViewById(ResourceUtil.getId(this.context, "mio_tv_negative"));
        negativeView.setText(negativeText);
        positiveView.setOnClickListener(new AlertTextDialogPositiveListener(this));
        negativeView.setOnClickListener(new AlertTextDialogNegativeListener(this));
        // Shown from the constructor, so creating an instance is enough to display the alert.
        dialog.show();
    }

    // 关闭对话框并释放回调
    static void dismiss(AlertTextDialog alertTextDialog) {
        AlertDialog dialog = alertTextDialog.dialog;
        if (dialog != null) {
            // The callback is dropped before closing, and the reference is nulled afterwards, so a
            // second call skips this block.
            alertTextDialog.callback = null;
            dialog.dismiss();
            alertTextDialog.dialog = null;
        }
    }
}
