package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class UserSystemUtils$8 extends UpdateListener {
    public UserSystemUtils$8() {
    }

    @Override
    public void done(BmobException e) {
    }
}
