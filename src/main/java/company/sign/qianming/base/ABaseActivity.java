/*
 * Base Activity that gives every screen a preference helper on the app's file, the user-system
 * singleton and a page-jump helper, plus an empty hook for file results.
 */
package company.sign.qianming.base;

import android.os.Bundle;

import com.vellatec.platform.common.BaseTitleActivity;
import com.vellatec.platform.utils.SPUtils;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.common.PageJumpUtils;
import company.szkj.usersystem.UserSystemUtils;

/**
 * 内容摘要：应用Activity基类
 */
public abstract class ABaseActivity extends BaseTitleActivity {

    public SPUtils spUtils;
    public UserSystemUtils userSystemUtils;
    public PageJumpUtils pageJumpUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 在父类调用addViewIntoContent之前准备好
        spUtils = new SPUtils(this, ApplicationLL.SP_NAME);
        userSystemUtils = UserSystemUtils.getInstance();
        pageJumpUtils = new PageJumpUtils(this);
        // super.onCreate runs last, so these fields are set before the parent builds content;
        // AppStartActivity's addViewIntoContent already uses userSystemUtils.
        super.onCreate(savedInstanceState);
    }

    /**
     * 选好/处理好文件后回调，需要的子类重写
     */
    public void onFileSelected(int requestCode, String path) {
    }
}
