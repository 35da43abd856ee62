package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class UserSystemUtils$6 extends SaveListener<String> {
    public UserSystemUtils$6(UserSystemUtils userSystemUtils) {
    }

    public void onSaveComplete() {
    }

    @Override
    public void done(String objectId, BmobException e) {
        onSaveComplete();
    }
}
