/*
 * Receives WeChat pay results: the same handleIntent setup as the login entry activity routes
 * responses to onResp, which records the outcome of a type 5 response and closes; responses of
 * other types are ignored and the activity stays open.
 */
package company.sign.qianming.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;

public class WXPayEntryActivity extends ABaseActivity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.common_layout_loading);
        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            // errCode 0 stores true under pay_result_flag_wx; any other code, cancellation
            // included, stores false. apply writes in the background.
            if (resp.errCode == 0) {
                spUtils.editor.putBoolean("pay_result_flag_wx", true).apply();
            } else {
                spUtils.editor.putBoolean("pay_result_flag_wx", false).apply();
            }
            finish();
        }
    }
}
