/*
 * Start screen: it shows its layout, asks the user system to load the configuration, and when that
 * reports done it opens MainActivity.
 */
package company.sign.qianming;

import com.framework.callback.OnLoadDataListener;

import company.sign.qianming.base.ABaseActivity;
import company.sign.qianming.ui.home.MainActivity;

/**
 * 启动页：同意协议后加载配置，再进入首页
 */
public class AppStartActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_app_start);
        userSystemUtils.loadConfigInfo(new OnLoadDataListener() {
            @Override
            public void onLoad() {
                goActivity(MainActivity.class);
                // Finishing takes the start screen off the back stack, so Back from the home page
                // does not return here.
                finish();
            }
        });
    }
}
