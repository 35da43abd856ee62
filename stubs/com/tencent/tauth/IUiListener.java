// Stand-in for the QQ sign-in SDK: the listener that receives a QQ answer. No network.
package com.tencent.tauth;

public interface IUiListener {
    /** The answer (a JSONObject). */
    void onComplete(Object response);

    /** The QQ app or the SDK reported an error. */
    void onError(UiError error);

    void onCancel();
}
