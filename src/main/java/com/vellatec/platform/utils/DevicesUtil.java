/*
 * Hides the soft keyboard for an Activity. It also stores the device's brand, model, Android ID
 * and the current time in a preferences file.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关
 */
public class DevicesUtil {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard can
            // still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 记录登录所用的设备（SharedPreferences "device_record"：device_name、device_id、record_time）
     */
    public static void recordDevice(Context context) {
        SPUtils spUtils = new SPUtils(context, "device_record");
        // Each call overwrites the same three keys, so only the latest record remains.
        spUtils.editor.putString("device_name", Build.BRAND + "_" + Build.MODEL)
                .putString("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .putLong("record_time", System.currentTimeMillis())
                .apply();
    }
}
