package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.framework.callback.OnLoadDataListener;
import com.vellatec.platform.utils.AlertUtil;

import company.sign.qianming.ApplicationLL;

public class UserSystemUtils$3 extends UpdateListener {
    public final double amount;
    public final LoginUser user;
    public final OnLoadDataListener listener;

    public UserSystemUtils$3(UserSystemUtils userSystemUtils, LoginUser loginUser, double d, OnLoadDataListener onLoadDataListener) {
        this.user = loginUser;
        this.amount = d;
        this.listener = onLoadDataListener;
    }

    @Override
    public void done(BmobException e) {
        if (e != null) {
            AlertUtil.showLongToast(null, "更新失败，请稍后再试！");
            return;
        }
        ApplicationLL.instance.setLoginUser(this.user);
        if (this.listener != null) {
            this.listener.onLoad();
        }
    }
}
