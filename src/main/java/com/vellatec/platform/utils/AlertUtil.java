/*
 * Shows toasts, falling back to the application Context kept in ApplicationCache, so callers
 * without an Activity can still show one.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.widget.Toast;

import com.vellatec.platform.photopicker.ApplicationCache;

/**
 * 提示工具类；context 为空时使用应用的 Context
 */
public class AlertUtil {

    public static void showShortToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        // When both the argument and the cached context are null, the message is dropped without
        // error.
        Context ctx = context != null ? context : ApplicationCache.appContext;
        if (ctx != null) {
            Toast.makeText(ctx, message, duration).show();
        }
    }
}
