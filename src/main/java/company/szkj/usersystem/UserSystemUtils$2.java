package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class UserSystemUtils$2 extends UpdateListener {
    public UserSystemUtils$2() {
    }

    @Override
    public void done(BmobException e) {
    }
}
