/*
 * Reads the app's own version name from the package manager; getVersion returns the same value
 * under a second name.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PkgUtil {

    /**
     * 当前版本名，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The stack trace is printed and callers get an empty string instead of an exception.
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }
}
