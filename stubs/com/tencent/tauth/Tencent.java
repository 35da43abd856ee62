// Stand-in for the QQ sign-in SDK: the entry object of the login screen. No network; login is
// handed to the QQ app (com.tencent.mobileqq) by an intent, see c_2.
package com.tencent.tauth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.c_2;
import com.tencent.open.log.SLog;

import java.util.Arrays;

public class Tencent {
    /** The QQ app's package. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** The shared instance. */
    public static Tencent a;

    /** The auth of this app id. */
    public final c_2 b_4;

    public Tencent(String appId, Context context) {
        b_4 = new c_2(new QQToken(appId));
    }

    /** Whether this app id can sign in here: the id is set and the QQ app is installed. */
    public static boolean b(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("openSDK_LOG.Tencent", "QQ app is not installed");
            return false;
        }
    }

    /** Records an API call and its parameters in the log. */
    public static void a(String api, Object... params) {
        SLog.g("openSDK_LOG.Tencent", "api: " + api + " " + Arrays.toString(params));
    }

    /** The app id. */
    public String c() {
        return b_4.b_4.a;
    }

    /** Ends the session: forgets token, openid and the QQ app's answer. */
    public void d() {
        b_4.b_4.c();
    }

    /** Sets the access token and its lifetime in seconds. */
    public void e(String accessToken, String expiresInSeconds) {
        b_4.b_4.b(accessToken, expiresInSeconds);
    }

    /** Sets the openid. */
    public void f(String openId) {
        b_4.b_4.d = openId;
    }
}
