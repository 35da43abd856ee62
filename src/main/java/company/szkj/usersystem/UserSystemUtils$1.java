package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class UserSystemUtils$1 extends UpdateListener {
    public UserSystemUtils$1() {
    }

    @Override
    public void done(BmobException e) {
    }
}
