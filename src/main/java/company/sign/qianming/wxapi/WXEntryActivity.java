/*
 * Receives WeChat SDK responses for login and sharing. The activity creates an IWXAPI and hands
 * its launch intent, and any later one, to handleIntent, which calls onResp. A successful login
 * response carries a code that is exchanged over HTTP for an access token; AccessTokenListener
 * pulls the openid from the reply and hands it to requestListener, which forwards it to the static
 * loginListener and closes the activity. A successful share response just closes it, and denials,
 * cancellations and other errors report failure to loginListener for login responses only.
 */
package company.sign.qianming.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class WXEntryActivity extends ABaseActivity implements IWXAPIEventHandler {
    /**
     * onNewIntent uses this without a check, so addViewIntoContent must have created it first.
     */
    public IWXAPI api;
    /**
     * Static, so it is shared by every instance and outlives this activity; each use below checks
     * it for null.
     */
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
        // Replaces the stored intent so later getIntent calls see this one, not the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            // Denied or cancelled: only a login response reports failure, but the activity
            // finishes for any type.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && loginListener != null) {
                    loginListener.onFailed();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH://登录回调
                        if (resp instanceof SendAuth.Resp) {
                            //用code换取access_token
                            String code = ((SendAuth.Resp) resp).code;
                            // Forwards either outcome to loginListener, then finishes, so the
                            // activity stays open only until the token request settles.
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
                            // Assembles the GET URL for the token exchange: base taken from the
                            // wx.api.url system property or its built-in default, the oauth2
                            // access_token path, and query parameters ending in the code and
                            // grant_type=authorization_code.
                            StringBuffer sbf = new StringBuffer();
                            sbf.append(System.getProperty("wx.api.url", "https://api.weixin.qq.com/")).append("sns/oauth2/access_token").append("?appid=");
                            sbf.append("").append("").append("cret=").append("");
                            sbf.append("").append("").append("&code=").append(code).append("&grant_type=").append("authorization_code");
                            String url = sbf.toString();
                            OKHttpUtils okHttpUtils = new OKHttpUtils();
                            OkHttpClient client = new OkHttpClient();
                            Request.Builder builder = new Request.Builder();
                            builder.url(url);
                            final Call call = client.newCall(builder.build());
                            // The listener is attached after enqueue; this works because the
                            // result comes through the handler's message queue on this thread,
                            // which is processed only after onResp returns.
                            call.enqueue(okHttpUtils.callback);
                            okHttpUtils.listener = new AccessTokenListener(requestListener);
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享回调
                        finish();
                        break;
                }
                break;
            // Other error codes: failure goes to loginListener for login responses, and the
            // activity finishes only for login or share responses.
            default:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && loginListener != null) {
                    loginListener.onFailed();
                }
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH || resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    finish();
                }
                break;
        }
    }

    /**
     * access_token应答：取出openid交给listener
     */
    public static class AccessTokenListener implements OKHttpUtils.OKHttpGetListener {
        /**
         * May be null; every callback checks it before use.
         */
        public final OnRequestListener<String> listener;

        @Override
        public void onFailure(String string) {
            LProgressLoadingDialog.closeDialog();
            AlertUtil.showLongToast(ApplicationLL.appContext, "");
            if (listener != null) {
                listener.onFailed();
            }
        }

        @Override
        public void onSuccess(String result) {
            LProgressLoadingDialog.closeDialog();
            // An empty body counts as failure, as does a body without an openid.
            if (TextUtils.isEmpty(result)) {
                AlertUtil.showLongToast(ApplicationLL.appContext, "");
                if (listener != null) {
                    listener.onFailed();
                }
            } else {
                String openId = "";
                // getString throws if a key is missing, so a reply without access_token, e.g. an
                // error object holding only errcode and errmsg, leaves openId empty and ends in
                // onFailed even though the token value is never kept.
                try {
                    JSONObject json = new JSONObject(result);
                    json.getString("access_token");
                    openId = json.getString("openid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(openId)) {
                    if (listener != null) {
                        listener.onSuccess(openId);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    AlertUtil.showLongToast(ApplicationLL.appContext, "");
                }
            }
        }

        public AccessTokenListener(OnRequestListener<String> requestListener) {
            this.listener = requestListener;
        }
    }
}
