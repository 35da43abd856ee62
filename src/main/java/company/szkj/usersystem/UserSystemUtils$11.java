package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class UserSystemUtils$11 extends UpdateListener {
    public final UserSystemUtils utils;
    public final LoginUser user;

    public UserSystemUtils$11(UserSystemUtils userSystemUtils, LoginUser loginUser) {
        this.user = loginUser;
        this.utils = userSystemUtils;
    }

    @Override
    public void done(BmobException e) {
        this.utils.saveExchangeOrder(user, "微信掉单暂补月卡", 10.0d, 31);
    }
}
