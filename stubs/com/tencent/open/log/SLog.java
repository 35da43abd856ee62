// Stand-in for the QQ sign-in SDK: its log, written to the Android log. No network.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    /** Info. */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Warning. */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Debug. */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Error. */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
