// Stand-in for the QQ sign-in SDK: the entry object of the login screen. No network; login is
// handed to the QQ app (com.tencent.mobileqq) by an intent, see QQAuth.
package com.tencent.tauth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.log.SLog;

import java.util.Arrays;

public class Tencent {
    /** The QQ app's package. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** The shared instance. */
    public static Tencent instance;

    /** The auth of this app id. */
    public final QQAuth qqAuth;

    public Tencent(String appId, Context context) {
        qqAuth = new QQAuth(new QQToken(appId));
    }

    /** Whether this app id can sign in here: the id is set and the QQ app is installed. */
    public static boolean canLogin(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            SLog.w("openSDK_LOG.Tencent", "QQ app is not installed");
            return false;
        }
    }

    /** Records an API call and its parameters in the log. */
    public static void logApiCall(String api, Object... params) {
        SLog.i("openSDK_LOG.Tencent", "api: " + api + " " + Arrays.toString(params));
    }

    /** The app id. */
    public String getAppId() {
        return qqAuth.qqToken.appId;
    }

    /** Ends the session: forgets token, openid and the QQ app's answer. */
    public void logout() {
        qqAuth.qqToken.clear();
    }

    /** Sets the access token and its lifetime in seconds. */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        qqAuth.qqToken.setAccessToken(accessToken, expiresInSeconds);
    }

    /** Sets the openid. */
    public void setOpenId(String openId) {
        qqAuth.qqToken.openId = openId;
    }
}
