/*
 * Decides at launch whether to show the consent screen or forward straight to AppStartActivity,
 * using two preference values. Agreeing stores isFirstShow false, so later launches skip the
 * screen. "Only look" stores isFirstShow true plus today's day of month in isCanShow, which skips
 * the screen for the rest of that day. Declining exits the app.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.sign.qianming.AppStartActivity;
import company.sign.qianming.base.ABaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首次启动上屏，用户确认
 */
public class USFirstAlertActivity extends ABaseActivity {

    @ViewInject(R.id.tvFirstAgree)
    public Button tvFirstAgree;
    @ViewInject(R.id.llAgreeView)
    public LinearLayout llAgreeView;

    public boolean firstShow = true;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.app_first_open_alert);

        //查看是否显示同意弹出层
        if (spUtils != null) {
            int currentDay = getDayOfMonth();
            int isShowDay = spUtils.preferences.getInt("isCanShow", 0);
            firstShow = spUtils.preferences.getBoolean("isFirstShow", true);
            // An isCanShow of 0 means no browse-only choice is recorded. Example: browse-only
            // chosen on day 14 stores 14, so a launch on day 14 clears firstShow and forwards,
            // while a launch on day 15 leaves firstShow true and keeps the consent layout on
            // screen.
            if(isShowDay!=0){
                if (currentDay == isShowDay && firstShow) {
                    firstShow = false;
                }
            }
            if(firstShow){
                return;
            }
        }

        goActivity(AppStartActivity.class);
        finish();
    }

    @OnClick({R.id.tvFirstAgreeCancel,R.id.tvFirstAgree,R.id.tvFirstAgreeCancelOnlyLook,
            R.id.tvFirstAgreeZCXY,R.id.tvFirstAgreeYSZC})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tvFirstAgree:
                spUtils.editor.putBoolean("isFirstShow",false).apply();
                goActivity(AppStartActivity.class);
                finish();
                break;
            case R.id.tvFirstAgreeCancel:
                // Declining writes no preference before exiting the whole app.
                AppManager.getInstance().exit();
                break;
            case R.id.tvFirstAgreeCancelOnlyLook:
                spUtils.editor.putBoolean("isFirstShow",true).apply();
                spUtils.editor.putInt("isCanShow",getDayOfMonth()).apply();

                goActivity(AppStartActivity.class);
                finish();
                break;
            case R.id.tvFirstAgreeZCXY:
                pageJumpUtils.openWebPage("http://www.policy-site.example/AppHtml/qianmingAppYhzcxy.html","注册协议");
                break;
            case R.id.tvFirstAgreeYSZC:
                pageJumpUtils.openWebPage("http://www.policy-site.example/AppHtml/qianmingAppYscl.html","隐私政策");
                break;
        }
    }

    /**
     * 返回当前天数
     */
    public final int getDayOfMonth() {
        // Returns 1 to 31 from the two-digit "dd" pattern, or 0 if formatting or parsing throws. A
        // 0 never equals a stored nonzero day, so no same-day skip happens in that case.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
            String dateStr = simpleDateFormat.format(new Date());
            return Integer.parseInt(dateStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
