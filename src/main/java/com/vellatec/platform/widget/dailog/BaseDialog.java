/*
 * Base for dialogs with a custom layout. alertDialog stays null until init runs, so showDialog()
 * must come after init; closeLDialog checks for null and only dismisses a dialog that is showing.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 自定义布局对话框的基类：子类在 showDialog(Context) 中 init、绑定控件，再 showDialog()
 */
public abstract class BaseDialog {

    public Dialog alertDialog;

    /**
     * 以 layoutId 为内容创建对话框（尚未显示）
     */
    public void init(Context context, int layoutId) {
        alertDialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layoutId);
    }

    public void showDialog() {
        alertDialog.show();
    }

    public abstract void showDialog(Context context);

    public void closeLDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
