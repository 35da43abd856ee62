// Stand-in for the QQ sign-in SDK: the auth (login) of one app id. No network: login hands off to
// the QQ app by an intent for request code 11101; the QQ app answers with RESULT_OK and the extras
// key_action = "action_login", key_response = JSON {access_token, expires_in, openid, nickname,
// figureurl_qq} (or key_error_code/key_error_msg/key_error_detail), which the calling activity's
// onActivityResult hands to the listener registered here (UIListenerManager).
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.connect.common.UIListenerManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuth {
    /** Request code of the QQ login. */
    public static final int REQUEST_LOGIN = 11101;
    /** The intent action the QQ app answers for login. */
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";

    /** The session. */
    public final QQToken qqToken;

    public QQAuth(QQToken token) {
        this.qqToken = token;
    }

    /** Login: starts the QQ app for a result (from the fragment if given, else the activity). */
    public int login(Activity activity, Fragment fragment, String scope, IUiListener listener, boolean qrcode,
                 Bundle extras) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(Tencent.QQ_PACKAGE);
        intent.putExtra("key_action", "action_login");
        intent.putExtra("client_id", qqToken.appId);
        intent.putExtra("scope", scope);
        intent.putExtra("qrcode", qrcode);
        if (extras != null) {
            intent.putExtras(extras);
        }
        UIListenerManager.getInstance().put("action_login", new LoginListener(listener));
        // Without the QQ app installed, startActivityForResult throws ActivityNotFoundException
        // here, where the SDK falls back to a web login.
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        }
        return 0;
    }

    /** Keeps the QQ app's answer in the session, then passes everything on. */
    private class LoginListener implements IUiListener {
        private final IUiListener listener;

        LoginListener(IUiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                qqToken.setAnswer((JSONObject) response);
            }
            if (listener != null) {
                listener.onComplete(response);
            }
        }

        @Override
        public void onError(UiError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
