/*
 * Keeps the activity's first content child sized to the visible part of the window. It listens for
 * global layout passes and sets that child's LayoutParams height. assistActivity has to run after
 * setContentView, because the constructor reads child 0 of android.R.id.content.
 */
package com.belrimex.app.module.device;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen activity does not resize for the soft keyboard (Android issue 5497): this shrinks
 * the content view to the visible area whenever that changes.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The listener registered in the constructor holds this instance, so nothing needs to
        // store the new object.
        new AndroidBug5497Workaround(activity);
    }

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // r.bottom is used rather than r.height(), so space above the visible frame, such as a
        // status bar, still counts as usable.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height counts as the keyboard. With root
            // 2000 and bottom 1200, the difference 800 exceeds 500, so the height becomes 1200. A
            // loss of 100 restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Storing the value stops the layout pass triggered above from resizing again.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
