/*
 * Shows an app-update prompt on top of BaseDialog, using configInfo, which must be set before
 * showDialog for the update text and forced-update flag to apply. showDialog inflates the layout,
 * looks up the buttons and text views, applies the config, then wires one shared click listener to
 * both buttons. Cancel just closes the dialog; OK normalises the download URL, opens it if some
 * app can handle it, and closes the dialog.
 */
package company.szkj.usersystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.BaseDialog;

import company.sign.qianming.entity.ConfigInfo;

import java.util.List;

public class AppUpdateDialog extends BaseDialog {

    public ConfigInfo configInfo;

    @Override
    public void showDialog(final Context context) {
        init(context, R.layout.layout_app_update);
        //init()后才能初始化
        final Button okButton = alertDialog.findViewById(R.id.btnAppUpdateOk);
        final Button cancelButton = alertDialog.findViewById(R.id.btnAppUpdateCancel);
        TextView titleView = alertDialog.findViewById(R.id.tvAppUpdateTitle);
        TextView contentView = alertDialog.findViewById(R.id.tvAppUpdateContent);

        if (configInfo != null) {
            if (!TextUtils.isEmpty(configInfo.updateContent)) {
                // updateContent is parsed as HTML, so its tags are rendered rather than shown as
                // text; an empty value leaves the layout's default text.
                contentView.setText(Html.fromHtml(configInfo.updateContent));
            }
            // updateFlag 1 marks a forced update: the dialog is made non-cancelable and the cancel
            // button is removed, leaving OK as the only button.
            if (configInfo.updateFlag == 1) {
                alertDialog.setCancelable(false);//不可点外退出
                cancelButton.setVisibility(View.GONE);
            }
        }

        // One listener serves both buttons and tells them apart by comparing the clicked view with
        // the captured button references.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == cancelButton) {
                    closeLDialog();
                } else if (v == okButton) {
                    if (!TextUtils.isEmpty(configInfo.versionNewestUrl)) {
                        String url = configInfo.versionNewestUrl;
                        if (TextUtils.isEmpty(url)) {
                            AlertUtil.showLongToast(context, "无效的URL地址!");
                        } else {
                            boolean canOpen = false;

                            if (url.toLowerCase().startsWith("http://")) {
                                String[] parts = url.split("://", 2);
                                if (parts.length > 1) {
                                    url = "http://" + parts[1];
                                }
                            } else if (!url.toLowerCase().startsWith("https://")) {
                                url = "http://" + url;
                            } else {
                                String[] parts = url.split("://", 2);
                                if (parts.length > 1) {
                                    url = "https://" + parts[1];
                                }
                            }

                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Checking for a matching activity first means startActivity runs only
                            // when some app can handle the view intent; otherwise a toast says
                            // none is installed.
                            PackageManager packageManager = context.getPackageManager();
                            List<ResolveInfo> activities = packageManager
                                    .queryIntentActivities(intent, 0);
                            boolean isIntentSafe = activities.size() > 0;

                            if (isIntentSafe) {
                                context.startActivity(intent);
                                canOpen = true;
                            }

                            if (!canOpen) {
                                AlertUtil.showLongToast(context, "您的设备没有安装能打开此网页的软件!");
                            }
                        }
                    }
                    closeLDialog();//点击后自动关闭对话框
                }
            }
        };

        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);

        showDialog();
    }
}
