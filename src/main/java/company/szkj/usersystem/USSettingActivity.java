/*
 * Shows the settings screen: reads the app's own package info to display the version, hides
 * account rows when nobody is logged in, and routes taps to logout, account and permission
 * screens, feedback, policy pages and the app market. Withdrawing privacy consent resets the same
 * two preference keys that USFirstAlertActivity reads, so the consent screen shows on the next
 * start, and then exits the app.
 */
package company.szkj.usersystem;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.AppUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.AppStartActivity;
import company.sign.qianming.ApplicationLL;
import company.sign.qianming.base.ABaseActivity;

/**
 * 设置入口
 */
public class USSettingActivity extends ABaseActivity{

    public static final int defaultCode = 0;

    @ViewInject(R.id.llSetting4)
    public LinearLayout llSetting4;
    @ViewInject(R.id.llAccountDelete)
    public LinearLayout llAccountDelete;
    @ViewInject(R.id.llLoginOut)
    public LinearLayout llLoginOut;

    @ViewInject(R.id.tvVersionName)
    public TextView tvVersionName;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_setting);

        initHeaderView();
        enableBack();
        setTitle("设置");

        // Package info is looked up for the app's own package name with no flags. If the lookup
        // throws, packageInfo stays null and no AppInfo is built.
        PackageManager packageManager = activity.getPackageManager();
        AppUtils.AppInfo appInfo = null;
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String appName = applicationInfo.loadLabel(packageManager).toString();
            Drawable appIcon = applicationInfo.loadIcon(packageManager);
            // FLAG_SYSTEM bit of the application flags
            int systemFlag = applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
            // Masking leaves either 0 or FLAG_SYSTEM, so systemFlag != FLAG_SYSTEM is true exactly
            // for non-system installs; that same boolean is passed for both flag arguments.
            appInfo = new AppUtils.AppInfo(appName, appIcon, packageInfo.packageName, applicationInfo.sourceDir,
                    packageInfo.versionName, packageInfo.versionCode, systemFlag != ApplicationInfo.FLAG_SYSTEM, systemFlag != ApplicationInfo.FLAG_SYSTEM);
        }

        // Only versionName from the built AppInfo is displayed; the label, icon and other loaded
        // fields are not read here.
        tvVersionName.setText("版本号:"+appInfo.versionName);

        // Without a logged-in user, the account deletion and logout rows are hidden; llSetting4 is
        // hidden in every case.
        if(ApplicationLL.instance.getLoginUser()==null){
            llAccountDelete.setVisibility(View.GONE);
            llLoginOut.setVisibility(View.GONE);
        }
        llSetting4.setVisibility(View.GONE);
        findViewById(R.id.llCompanyICP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageJumpUtils.openWebPage("https://beian.miit.gov.cn","ICP/IP地址/域名信息备案管理系统");
            }
        });

    }

    @OnClick({R.id.tvLoginExit,R.id.tvAccountOut,R.id.appAgreeList,R.id.notAgreeNow,
                R.id.tvSetting1,R.id.tvSetting2,R.id.tvSetting3,R.id.tvSetting4})
    private void onClick(View v){
        switch(v.getId()){
            case R.id.tvLoginExit:
                // Logout runs only from the popup's confirm action; dismissing the popup leaves
                // the session and this screen unchanged.
                new XPopup.Builder(activity)
                        .asConfirm("温馨提示","确定要退出当前的账号吗？",new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                //退出
                                userSystemUtils.logout(activity);
                                finish();
                            }
                        })
                        .show();
                break;
            case R.id.tvAccountOut:
                goActivity(USAccountManageActivity.class);
                break;
            case R.id.appAgreeList:
                goActivity(USAuthorityManageActivity.class);
                break;
            case R.id.notAgreeNow:
                LDialog.openMessageDialog("确认撤回", "取消", "撤回隐私政策授权", "确认撤回隐私政策授权？撤回后您将无法体验App所有功能！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch(v.getId()){
                                    case R.id.okView:
                                        LDialog.closeLDialog();

                                        // isFirstShow true with isCanShow 0 means the same-day
                                        // skip in USFirstAlertActivity cannot apply, so its
                                        // consent layout stays up on the next launch.
                                        spUtils.editor.putBoolean("isFirstShow",true).apply();
                                        spUtils.editor.putInt("isCanShow",0).apply();

                                        // The start activity is requested before AppManager exits
                                        // the app. Both dialog buttons close the dialog before
                                        // doing anything else.
                                        goActivity(AppStartActivity.class);
                                        AppManager.getInstance().exit();
                                        break;
                                    case R.id.cancleView:
                                        LDialog.closeLDialog();
                                        break;
                                }
                            }
                        }
                        ,activity);
                break;
            case R.id.tvSetting1:
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvSetting2:
                pageJumpUtils.openWebPage("http://www.policy-site.example/AppHtml/qianmingAppYscl.html","隐私协议");
                break;
            case R.id.tvSetting3:
                pageJumpUtils.openWebPage("http://www.policy-site.example/AppHtml/qianmingAppYhzcxy.html", "用户注册协议");
                break;
            case R.id.tvSetting4:
                AppInstallationUtil.openMarket(activity,null);
                break;
        }
    }
}
