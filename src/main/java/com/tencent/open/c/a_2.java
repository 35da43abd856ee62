package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Describe:检测软件盘的弹出和隐藏的RelativeLayout
 */
public class a_2 extends RelativeLayout {

    public Rect e = null;
    public a_3 f = null;

    /**
     * 软件盘弹起后所占高度的监听器
     */
    public interface a_3 {
        void a(int fixHeight);

        void a();
    }

    public a_2(Context context ) {
        super(context);
        e = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        final Activity context = (Activity) getContext();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(e);
        final int newTop = e.top;
        final int keyboardHeight = context.getWindowManager().getDefaultDisplay().getHeight() - newTop - height;
        if (f != null && height != 0) {
            if (keyboardHeight > 100) {
                f.a(Math.abs(e.height()) - getPaddingBottom() - getPaddingTop());
            } else {
                f.a();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
