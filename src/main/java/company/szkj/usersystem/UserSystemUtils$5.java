package company.szkj.usersystem;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.AlertUtil;

public class UserSystemUtils$5 extends UpdateListener {
    public UserSystemUtils$5() {
    }

    @Override
    public void done(BmobException e) {
        AlertUtil.showLongToast(null, e == null ? "更新头像成功!" : "更新头像失败!");
    }
}
