/*
 * A RelativeLayout that decides on every measure pass whether a soft keyboard covers part of the
 * screen, and tells keyboardListener. It does this by comparing the window's visible frame with
 * the display. The Context must be an Activity, because the window and the window manager are
 * taken from it.
 */
package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Describe:检测软件盘的弹出和隐藏的RelativeLayout
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    public Rect rect = null;
    public KeyboardListener keyboardListener = null;

    /**
     * 软件盘弹起后所占高度的监听器
     */
    public interface KeyboardListener {
        void onKeyboardShown(int fixHeight);

        void onKeyboardHidden();
    }

    public KeyboardDetectorRelativeLayout(Context context ) {
        super(context);
        rect = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        final Activity context = (Activity) getContext();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int newTop = rect.top;
        // Space hidden below the layout is the display height minus the visible frame's top minus
        // the measured height. For example, 1920 - 60 - 1200 = 660 counts as shown, while 100 or
        // less counts as hidden.
        final int keyboardHeight = context.getWindowManager().getDefaultDisplay().getHeight() - newTop - height;
        // A zero height from the measure spec skips notification.
        if (keyboardListener != null && height != 0) {
            if (keyboardHeight > 100) {
                // Reports the visible frame's height minus the vertical padding, not the hidden
                // height computed above.
                keyboardListener.onKeyboardShown(Math.abs(rect.height()) - getPaddingBottom() - getPaddingTop());
            } else {
                keyboardListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
