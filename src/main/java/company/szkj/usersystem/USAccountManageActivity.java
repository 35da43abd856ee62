/*
 * Shows the logged-in user's account details and lets the user delete the account.
 * addViewIntoContent builds the screen and fills in the username, creation time, nickname and VIP
 * icon from ApplicationLL's current user. Tapping the delete entry may first show a VIP warning,
 * then a confirm popup; confirming deletes the user on the Bmob backend asynchronously, and
 * tapping OK in the success dialog logs out and closes this screen and the settings screen.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.base.ABaseActivity;

/**
 * 账号注销
 */

public class USAccountManageActivity extends ABaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @ViewInject(R.id.tvAccountNumber)
    public TextView tvAccountNumber;
    @ViewInject(R.id.tvAccountTime)
    public TextView tvAccountTime;
    @ViewInject(R.id.tvAccountNickName)
    public TextView tvAccountNickName;
    @ViewInject(R.id.ivAccountVip)
    public ImageView ivAccountVip;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_account_manage);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("账号注销");

        // Nothing is filled in when no user is logged in, leaving the layout's defaults.
        LoginUser user = ApplicationLL.instance.getLoginUser();
        if (user != null) {
            tvAccountNumber.setText("" + user.getUsername());
            // Usernames longer than 18 characters are replaced by a fixed label, e.g. a
            // 19-character name shows the label while an 18-character one shows the name itself.
            if (user.getUsername().length() > 18) {
                tvAccountNumber.setText("QQ授权登录");
            }
            tvAccountTime.setText("" + user.getCreatedAt());
            tvAccountNickName.setText("" + user.getNickName());
            // Drawables come from the app's own R class, while layouts and view ids use the
            // imported R.
            ivAccountVip.setImageResource(user.isVip ? company.sign.qianming.R.drawable.icon_vip : company.sign.qianming.R.drawable.icon_vip_no);
        }

    }

    @Override
    public void onFileSelected(int selectCode, String filePath) {

    }

    @OnClick({R.id.tvAccountOut})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAccountOut: {
                LoginUser newUser = ApplicationLL.instance.getLoginUser();
                if (newUser != null) {
                    // Only a VIP who has spent more than 1 sees the extra warning; e.g. isVip with
                    // spentMoney 1.0 fails the strict > check and goes straight to the confirm
                    // popup.
                    if (newUser.isVip && newUser.spentMoney > 1) {
                        LDialog.openMessageDialog("你是尊贵的VIP用户，您确定要注销账号吗（账号被注销后将无法使用，请考虑清楚确定后再做选择）！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // The cancel view only closes the warning; the OK view closes
                                    // it before opening the confirm popup.
                                    case R.id.cancleView:
                                        LDialog.closeLDialog();
                                        break;
                                    case R.id.okView:
                                        LDialog.closeLDialog();
                                        showCancelAccountDialog();
                                        break;
                                }
                            }
                        }, activity);
                    } else {
                        showCancelAccountDialog();
                    }
                } else {
                    // A null user gets an error message instead of any deletion dialog.
                    LDialog.openMessageDialog("账号信息有误，请稍后再试!", false, activity);
                }
            }
            break;

        }

    }

    public final void showCancelAccountDialog() {
        new XPopup.Builder(activity).asConfirm(
                "温馨提示",
                "确定要注销删除这个账号吗（注销后你的账号将不复存在，不能登录使用了哦）？",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The user is fetched again at confirm time rather than reused from the
                        // click handler, and a null user makes the confirm do nothing.
                        LoginUser currUser = ApplicationLL.instance.getLoginUser();
                        // delete is called with the user's own objectId and reports back through
                        // done, so the follow-up dialogs are opened from that callback.
                        if (currUser != null) {
                            //删除
                            currUser.delete(currUser.getObjectId(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    // Runs once the delete call completes. A failed delete keeps the
                                    // user logged in; after a success the follow-up dialog stays open
                                    // until OK is tapped.
                                    if (e != null) {
                                        LDialog.openMessageDialog("注销失败，请稍后再试!", false, activity);
                                        return;
                                    }
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int id = v.getId();
                                            // Only the OK view acts; logout runs before the dialog
                                            // closes and before both screens are finished through
                                            // AppManager.
                                            if (id == R.id.okView) {
                                                userSystemUtils.logout(activity);
                                                LDialog.closeLDialog();
                                                AppManager.getAppManager().finishActivity(USAccountManageActivity.class);//关闭账号管理
                                                AppManager.getAppManager().finishActivity(USSettingActivity.class);//关闭设置
                                            }
                                        }
                                    };
                                    LDialog.openMessageDialogNotDismiss("注销成功，你的账号相关数据已清除！", listener, activity);
                                }
                            });

                        }
                    }
                })
                .show();
    }
}
