package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.platform.utils.AlertUtil;

public class USLoginActivity$5 extends SaveListener {
    public final USLoginActivity activity;
    public final String username;
    public final String password;

    public USLoginActivity$5(USLoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    public void done(BmobException e) {
        if (e == null) {
            USLoginActivity loginActivity = this.activity;
            String account = this.username;
            String accountPassword = this.password;
            int i = USLoginActivity.DEFAULT_FLAG;
            loginActivity.loginWithAccount(account, accountPassword);
        } else if (e.getErrorCode() == 202) {
            USLoginActivity loginActivity = this.activity;
            String account = this.username;
            String accountPassword = this.password;
            int i2 = USLoginActivity.DEFAULT_FLAG;
            loginActivity.loginWithAccount(account, accountPassword);
        } else {
            AlertUtil.showLongToast(this.activity.activity, "授权登录失败，请稍后再试！");
        }
    }

    @Override
    public void done(Object o, Object o2) {
        LoginUser loginUser = (LoginUser) o;
        done((BmobException) o2);
    }

    @Override
    public void done(Object o, BmobException e) {
        LoginUser loginUser = (LoginUser) o;
        done(e);
    }
}
