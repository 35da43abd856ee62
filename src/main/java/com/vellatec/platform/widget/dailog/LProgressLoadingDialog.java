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
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.platform_dialog_loading);
        ((TextView) d.findViewById(R.id.platform_loading_message)).setText(message);
        d.setCancelable(false);
        dialog = d;
        d.show();
    }

    public static void closeDialog() {
        Dialog d = dialog;
        dialog = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
}
