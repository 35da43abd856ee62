package company.szkj.usersystem;

import android.content.Context;
import android.os.Build;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.utils.SPUtils;

import company.sign.qianming.ApplicationLL;

public class UserSystemUtils$9 extends SaveListener<LoginUser> {
    public final Context context;
    public final UserSystemUtils utils;
    public final SPUtils spUtils;

    public UserSystemUtils$9(UserSystemUtils userSystemUtils, Context context, SPUtils sPUtils) {
        this.context = context;
        this.spUtils = sPUtils;
        this.utils = userSystemUtils;
    }

    public void done(BmobException e) {
        if (e == null) {
            final LoginUser loginUser = BmobUser.getCurrentUser(LoginUser.class);
            loginUser.useCounts++;
            loginUser.downloadChannel = "sign_600_hw";
            loginUser.currentVersion = PkgUtil.getVersion(this.context);
            loginUser.mobileName = Build.BRAND + "_" + Build.MODEL;
            this.utils.handleWxPayResult(loginUser, this.spUtils);
            loginUser.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    // after a failed update, the user as the server keeps it
                    ApplicationLL.instance.setLoginUser(e == null ? loginUser : BmobUser.getCurrentUser(LoginUser.class));
                }
            });
        }
    }

    @Override
    public void done(LoginUser user, BmobException e) {
        done(e);
    }
}
