package company.szkj.usersystem;

import com.tencent.open.log.SLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellatec.platform.utils.AlertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class USLoginActivity$4 implements IUiListener {
    public final USLoginActivity activity;

    @Override
    public void onCancel() {
    }

    public USLoginActivity$4(USLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(UiError uiError) {
        AlertUtil.showLongToast(this.activity.activity, "授权登录失败，请稍后再试！");
    }

    @Override
    public void b(Object obj) {
        try {
            obj.toString();
            String headUrl = ((JSONObject) obj).getString("figureurl_qq");
            String nickName = ((JSONObject) obj).getString("nickname");

            String openId = this.activity.tencent.b_4.b_4.d;
            SLog.g("openSDK_LOG.Tencent", "getOpenId() openid= " + openId);
            Tencent.a("getOpenId");

            this.activity.tencent.d();
            USLoginActivity.signUpThirdPartyUser(this.activity, openId, "THIRD_PARTY_PASSWORD", nickName, headUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
