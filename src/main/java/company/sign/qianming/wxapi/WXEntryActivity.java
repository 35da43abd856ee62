package company.sign.qianming.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WXEntryActivity extends ABaseActivity implements IWXAPIEventHandler {
    public IWXAPI api;
    public static OnRequestListener<String> loginListener;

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
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == 1 && loginListener != null) {
                    loginListener.onFailed();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case 1://登录回调
                        if (resp instanceof SendAuth.Resp) {
                            //用code换取access_token
                            String code = ((SendAuth.Resp) resp).code;
                            final OnRequestListener<String> requestListener = new OnRequestListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if (loginListener != null) {
                                        loginListener.onSuccess(s);
                                    }
                                    finish();
                                }

                                @Override
                                public void onFailed() {
                                    if (loginListener != null) {
                                        loginListener.onFailed();
                                    }
                                    finish();
                                }
                            };
                            StringBuffer sbf = new StringBuffer();
                            sbf.append(System.getProperty("wx.api.url", "https://api.weixin.qq.com/")).append("sns/oauth2/access_token").append("?appid=");
                            sbf.append("").append("").append("cret=").append("");
                            sbf.append("").append("").append("&code=").append(code).append("&grant_type=").append("authorization_code");
                            String url = sbf.toString();
                            company.sign.qianming.wxapi.OKHttpUtils okHttpCyUtils = new company.sign.qianming.wxapi.OKHttpUtils();
                            OkHttpClient client = new OkHttpClient();
                            Request.Builder builder = new Request.Builder();
                            builder.url(url);
                            final Call call = client.newCall(builder.build());
                            String log = "get() returned: " + call + "------------";
                            call.enqueue(okHttpCyUtils.callback);
                            okHttpCyUtils.listener = new WXEntryActivity$2(this, requestListener);
                        }
                        break;
                    case 2://分享回调
                        finish();
                        break;
                }
                break;
            default:
                if (resp.getType() == 1 && loginListener != null) {
                    loginListener.onFailed();
                }
                if (resp.getType() == 1 || resp.getType() == 2) {
                    finish();
                }
                break;
        }
    }
}
