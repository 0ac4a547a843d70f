/*
 * Shows a dialog with the X5 download layout in the shared Dialog style and adds no other
 * behaviour. setCanotBackPress consumes only the back key's release, so that event does not reach
 * the dialog's own back handling.
 */
package com.belrimex.app.module.entry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belrimex.app.R;

public class X5CoreDownloadIndicator extends Dialog {
    public X5CoreDownloadIndicator(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_x5_download_dialog);
    }
    public void setCanotBackPress() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The press and every other key return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
