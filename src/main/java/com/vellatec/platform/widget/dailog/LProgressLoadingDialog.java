/*
 * Shows one blocking loading dialog with a message and keeps it in a static field. Each open first
 * closes the current one. closeDialog clears the field before dismissing, so calling it twice, or
 * with nothing shown, does nothing extra.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 加载中对话框，同一时间只显示一个，不能由用户关闭
 */
public class LProgressLoadingDialog {

    public static Dialog dialog;

    public static void initProgressLoadingDialog(Context context, String message) {
        closeDialog();
        // A finishing Activity gets no dialog, but the previous one has still been closed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(R.layout.platform_dialog_loading);
        ((TextView) newDialog.findViewById(R.id.platform_loading_message)).setText(message);
        // Back and outside touches are ignored, so closeDialog has to be called, as
        // DoTask.onPostExecute does.
        newDialog.setCancelable(false);
        dialog = newDialog;
        newDialog.show();
    }

    public static void closeDialog() {
        Dialog shownDialog = dialog;
        dialog = null;
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
    }
}
