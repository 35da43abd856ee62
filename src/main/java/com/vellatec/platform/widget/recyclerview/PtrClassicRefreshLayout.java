/*
 * Pull-to-refresh frame that lets a child turn off pull handling for the rest of a gesture.
 * requestDisallowInterceptTouchEvent stores the child's request in a flag, and dispatchTouchEvent
 * reads it to choose which dispatch to use.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {

    // 子 View 请求不拦截时，自己分发事件，不再由下拉刷新拦截
    private boolean disallowInterceptTouchEvent = false;

    public PtrClassicRefreshLayout(Context context) {
        super(context);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // 手指抬起时恢复拦截
        int action = e.getAction();
        // Clearing the flag here, before it is read, sends the up event itself down the superclass
        // path. Only ACTION_UP clears it.
        if (action == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        }
        // While a child has asked not to be intercepted, events go through
        // dispatchTouchEventSupper instead of the superclass's pull-to-refresh dispatch.
        if (disallowInterceptTouchEvent) {
            return dispatchTouchEventSupper(e);
        } else {
            return super.dispatchTouchEvent(e);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 记录子 View 的请求
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
