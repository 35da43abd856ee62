// Stand-in for the XPopup dialog library, which no registry serves: a confirm dialog built on
// android.app.AlertDialog. Written from the app's callers only.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** A dialog with title, content, 确定 (runs the listener) and 取消; show() shows it. */
        public AlertDialog asConfirm(CharSequence title, CharSequence content, final OnConfirmListener listener) {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
