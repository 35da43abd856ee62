/*
 * Debounces clicks across the whole app with one shared timestamp, so a recent click on any view
 * blocks clicks on all views.
 */
package com.vellatec.platform.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class OnClickUtil {

    public static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime = -1;

    /**
     * 距上次有效点击不足 MIN_CLICK_INTERVAL 毫秒时返回 true
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks don't move lastClickTime. For taps at 0, 600 and 1100 ms, the tap at 600
        // is too fast and the tap at 1100 is accepted. A value of -1 means no click yet.
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
