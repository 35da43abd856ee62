// Stand-in for the QQ sign-in SDK: the usage reporter. No network: reports go to the log.
package com.tencent.open.a;

import com.tencent.open.log.SLog;
import com.tencent.open.utils.g;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The app configuration reports are made for. */
    public g c;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Starts reporting for the configured app. */
    public void e() {
        SLog.i("openSDK_LOG.Report", "report start, appid = " + (c == null ? null : c.appId));
    }
}
