// Stand-in for the QQ sign-in SDK: the session of one app id (token, openid and the QQ app's
// login answer). No network.
package com.tencent.connect.auth;

import android.text.TextUtils;

import org.json.JSONObject;

public class QQToken {
    /** The app id. */
    public final String appId;
    /** The openid. */
    public String openId;

    private String accessToken;
    private long expiresAt;
    /** The QQ app's login answer, read by UserInfo. */
    private JSONObject answer;

    public QQToken(String appId) {
        this.appId = appId;
    }

    /** Sets the access token, valid for the given seconds from now. */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException ignored) {
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    /** Whether the session is valid: a token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAt;
    }

    /** Forgets the session. */
    public void clear() {
        accessToken = null;
        expiresAt = 0;
        openId = null;
        answer = null;
    }

    /** Keeps the QQ app's login answer. */
    public void setAnswer(JSONObject answer) {
        this.answer = answer;
    }

    public JSONObject getAnswer() {
        return answer;
    }
}
