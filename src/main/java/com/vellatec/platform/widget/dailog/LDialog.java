/*
 * Static helpers that build message and input dialogs from fixed layouts and keep the dialog on
 * screen in the static dialog field. Every open goes through create, which first dismisses the
 * current dialog, builds nothing when the Activity is finishing, and records the new dialog.
 * closeLDialog clears the field before dismissing. Message dialogs share one layout, and each open
 * overload decides which buttons to hide before showing.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 消息与输入对话框，同一时间只显示一个。按钮 id 为 R.id.okView 与 R.id.cancleView：
 * 取消按钮先关闭对话框再通知监听；确定按钮有监听时只通知监听（由监听关闭），没有监听时关闭对话框。
 */
public class LDialog {

    /**
     * The dialog currently shown, or null. Only create sets it; closeLDialog and the input
     * dialog's cancel handler clear it.
     */
    public static Dialog dialog;

    /**
     * 只有确定按钮的提示
     */
    public static void openMessageDialog(String message, Context context) {
        openMessageDialog(message, false, context);
    }

    /**
     * 提示；showCancel 为 true 时同时显示取消按钮
     */
    public static void openMessageDialog(String message, boolean showCancel, Context context) {
        // No listener is passed, so OK only closes the dialog, and the optional cancel button does
        // the same.
        Dialog messageDialog = createMessageDialog(null, null, null, message, null, context);
        if (messageDialog != null) {
            if (!showCancel) {
                // The cancel button is hidden before show, so the dialog never appears with it.
                messageDialog.findViewById(R.id.cancleView).setVisibility(View.GONE);
            }
            messageDialog.show();
        }
    }

    public static void openMessageDialog(String message, View.OnClickListener listener, Context context) {
        // Both shorter overloads chain down to the six-argument one, with null texts that become
        // the defaults.
        openMessageDialog(null, message, listener, context);
    }

    public static void openMessageDialog(String title, String message, View.OnClickListener listener, Context context) {
        openMessageDialog(null, null, title, message, listener, context);
    }

    /**
     * 文字为 null 时用默认的 确定 / 取消 / 温馨提示
     */
    public static void openMessageDialog(String okText, String cancelText, String title, String message,
                                         View.OnClickListener listener, Context context) {
        // A null result means the Activity was finishing, so nothing is shown.
        Dialog messageDialog = createMessageDialog(okText, cancelText, title, message, listener, context);
        if (messageDialog != null) {
            messageDialog.show();
        }
    }

    /**
     * 只有确定按钮，返回键和点击外部都不能关闭
     */
    public static void openMessageDialogNotDismiss(String message, View.OnClickListener listener, Context context) {
        Dialog messageDialog = createMessageDialog(null, null, null, message, listener, context);
        if (messageDialog != null) {
            // With cancel hidden and setCancelable(false), OK is the only way out; when a listener
            // is given, the dialog stays open until that listener closes it.
            messageDialog.findViewById(R.id.cancleView).setVisibility(View.GONE);
            messageDialog.setCancelable(false);
            messageDialog.show();
        }
    }

    /**
     * 输入框对话框：确定时关闭并回调 setDialogContent(输入内容)，取消或返回时关闭并回调 setDissmiss()
     */
    public static void openInPutMessageDialog(String title, final OnInputListener listener, Context context) {
        // create dismisses any open LDialog dialog first, so this input dialog replaces it.
        final Dialog inputDialog = create(context, R.layout.platform_dialog_input);
        if (inputDialog == null) {
            return;
        }
        ((TextView) inputDialog.findViewById(R.id.dialog_title)).setText(title == null ? "温馨提示" : title);
        final EditText input = inputDialog.findViewById(R.id.platform_dialog_input);
        inputDialog.findViewById(R.id.okView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback: if the listener opened another dialog first,
                // closeLDialog would dismiss that new one instead.
                closeLDialog();
                if (listener != null) {
                    listener.setDialogContent(input.getText().toString());
                }
            }
        });
        inputDialog.findViewById(R.id.cancleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLDialog();
                if (listener != null) {
                    listener.setDissmiss();
                }
            }
        });
        // Runs on Back or an outside touch, which bypass the buttons. The buttons dismiss rather
        // than cancel, so setDissmiss is not reported twice. The field is cleared only while it
        // still points at this dialog, so a newer dialog is not forgotten.
        inputDialog.setOnCancelListener(dialogInterface -> {
            if (dialog == inputDialog) {
                dialog = null;
            }
            if (listener != null) {
                listener.setDissmiss();
            }
        });
        inputDialog.show();
    }

    public static void closeLDialog() {
        // The field is cleared before dismiss, so anything running during dismissal sees no
        // current dialog; with nothing shown the call does nothing.
        Dialog shownDialog = dialog;
        dialog = null;
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
    }

    private static Dialog createMessageDialog(String okText, String cancelText, String title, String message,
                                              final View.OnClickListener listener, Context context) {
        // Both buttons start visible; callers hide cancel afterwards where they need to.
        Dialog messageDialog = create(context, R.layout.platform_dialog_message);
        if (messageDialog == null) {
            return null;
        }
        ((TextView) messageDialog.findViewById(R.id.dialog_title)).setText(title == null ? "温馨提示" : title);
        ((TextView) messageDialog.findViewById(R.id.dialog_content)).setText(message);
        TextView okView = messageDialog.findViewById(R.id.okView);
        TextView cancelView = messageDialog.findViewById(R.id.cancleView);
        okView.setText(okText == null ? "确定" : okText);
        cancelView.setText(cancelText == null ? "取消" : cancelText);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, OK leaves closing to it. BaseNPCommonActivity's listener, for
                // example, calls closeLDialog itself and checks the view id.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    closeLDialog();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener also gets cancel clicks, after the dialog is already closed;
                // v.getId() tells okView from cancleView.
                closeLDialog();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return messageDialog;
    }

    /**
     * 关闭当前对话框并创建新的；Activity 正在结束时返回 null
     */
    private static Dialog create(Context context, int layoutId) {
        closeLDialog();
        // The previous dialog is already closed at this point, so for a finishing Activity no
        // LDialog dialog remains and callers get null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(layoutId);
        // Recorded before the caller shows it, so a later create or closeLDialog can dismiss it.
        dialog = newDialog;
        return newDialog;
    }

    /**
     * Input dialog callback: setDialogContent gets the typed text on OK; setDissmiss is called for
     * the cancel button, Back or an outside touch.
     */
    public interface OnInputListener {
        void setDialogContent(String content);

        void setDissmiss();
    }
}
