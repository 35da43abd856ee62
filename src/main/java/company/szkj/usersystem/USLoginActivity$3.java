package company.szkj.usersystem;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class USLoginActivity$3 implements IUiListener {
    public final USLoginActivity activity;

    @Override
    public void b(Object obj) {
        obj.toString();
        JSONObject jsonObject = (JSONObject) obj;
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            this.activity.tencent.e(token, expires);
            this.activity.tencent.f(openId);
            USLoginActivity.requestQQUserInfo(this.activity);
        } catch (Exception e) {
        }
    }

    public USLoginActivity$3(USLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(UiError uiError) {
        String errorMessage = uiError.c;
    }

    @Override
    public void onCancel() {
    }
}
