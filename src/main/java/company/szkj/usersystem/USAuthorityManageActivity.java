/*
 * Gives the user a screen for app permissions: the write and camera entries both open the same
 * system app-details settings page for this package, where the user grants or revokes permissions.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lzy.ninegrid.R;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.sign.qianming.base.ABaseActivity;

public class USAuthorityManageActivity extends ABaseActivity {
    @ViewInject(R.id.goSetWrite)
    public TextView goSetWrite;
    @ViewInject(R.id.goSetCamera)
    public TextView goSetCamera;//设置权限

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_authority_manage);
        initHeaderView();
        enableBack();
        setTitle("应用授权管理");

    }

    @OnClick({R.id.goSetWrite, R.id.goSetCamera})
    private void onClick(View v) {
        switch (v.getId()) {
            // The two cases fall through to identical handling, so neither entry targets a single
            // permission.
            case R.id.goSetWrite:
            case R.id.goSetCamera:
                Intent intent = null;
                try {
                    // open this app's system settings page to manage permissions
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The settings page is started for result under request code 123.
                    activity.startActivityForResult(intent, 123);
                } catch (Throwable e) {
                    // settings page unavailable; ignored
                }
                break;
        }
    }
}
