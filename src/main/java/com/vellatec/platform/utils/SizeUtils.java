/*
 * Converts dp to pixels using the screen density.
 */
package com.vellatec.platform.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
