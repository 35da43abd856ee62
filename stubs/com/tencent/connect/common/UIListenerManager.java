// Stand-in for the QQ sign-in SDK: the listeners waiting for a QQ app answer, by action. No network.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.open.utils.k;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    private final Map<String, IUiListener> listeners = new HashMap<>();

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener waiting for the answer to an action. */
    public synchronized void put(String action, IUiListener listener) {
        listeners.put(action, listener);
    }

    /** Takes (and removes) the listener waiting for an action; null if none. */
    public synchronized IUiListener getListener(String action) {
        return listeners.remove(action);
    }

    /** Hands a QQ app answer to the listener. */
    public void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null) {
            listener.onError(new UiError(-6, "onActivityResult intent data is null.", null));
            return;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(response == null ? new JSONObject() : k.q(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", response));
        }
    }
}
