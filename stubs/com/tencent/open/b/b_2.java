// Stand-in for the QQ sign-in SDK: the API result reporter. No network: reports go to the log.
package com.tencent.open.b;

import com.tencent.open.log.SLog;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Reports the result of an API call. */
    public void b(String api, String detail, Object result, Object extra) {
        SLog.i("openSDK_LOG.Report", "api: " + api + " " + detail + " result: " + result
                + (extra == null ? "" : " " + extra));
    }
}
