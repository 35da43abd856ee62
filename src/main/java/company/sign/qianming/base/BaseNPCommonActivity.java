/*
 * Base Activity for screens with VIP-only features; showNeedVipDialog asks the user to open VIP.
 */
package company.sign.qianming.base;

import android.view.View;

import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.R;
import company.sign.qianming.ui.mine.pay.ToMarketActivity;

/**
 * 内容摘要：需要VIP提示的Activity基类
 */
public abstract class BaseNPCommonActivity extends ABaseActivity {

    /**
     * 提示需要VIP，确定后去开通会员界面
     */
    public void showNeedVipDialog() {
        LDialog.openMessageDialog("去开通", "取消", "温馨提示", "该功能需要开通VIP会员才能使用，是否现在开通？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One listener gets both buttons: OK leaves closing to it, so it closes
                        // here, and only okView opens the market page; a cancel click arrives
                        // already closed, so this call then does nothing.
                        LDialog.closeLDialog();
                        if (v.getId() == R.id.okView) {
                            goActivity(ToMarketActivity.class);
                        }
                    }
                }, activity);
    }
}
