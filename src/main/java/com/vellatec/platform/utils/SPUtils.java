/*
 * Opens one private SharedPreferences file by name and exposes it, plus a single editor, through
 * public fields.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类；preferences 与 sharedPreferences 是同一个对象
 */
public class SPUtils {

    public SharedPreferences sharedPreferences;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public SPUtils(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        preferences = sharedPreferences;
        // One Editor is made per SPUtils and shared by all callers, so edits build up in it until
        // apply or commit is called on it.
        editor = sharedPreferences.edit();
    }
}
