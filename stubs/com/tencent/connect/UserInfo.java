// Stand-in for the QQ sign-in SDK: the user's profile. No network: it answers from the QQ app's
// login answer kept in the session (its nickname and figureurl_qq).
package com.tencent.connect;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(QQToken token) {
        this.token = token;
    }

    /** Gets the profile: {ret, nickname, figureurl_qq}; an error without a session or a nickname. */
    public void getUserInfo(IUiListener listener) {
        JSONObject answer = token.getAnswer();
        if (!token.isSessionValid() || answer == null || !answer.has("nickname")) {
            listener.onError(new UiError(-1, "no user info", "not logged in or no profile in the QQ answer"));
            return;
        }
        try {
            // Holds only ret, nickname and figureurl_qq; the SDK's get_user_info answer also has
            // msg, gender and other avatar URLs.
            JSONObject info = new JSONObject();
            info.put("ret", 0);
            info.put("nickname", answer.getString("nickname"));
            info.put("figureurl_qq", answer.optString("figureurl_qq", ""));
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), answer.toString()));
        }
    }
}
