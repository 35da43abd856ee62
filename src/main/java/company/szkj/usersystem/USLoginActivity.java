/*
 * Runs a login screen that signs a user into a Bmob account in one of three ways: a typed account
 * and password, QQ authorization, or WeChat authorization. Clicks go through onClick. The QQ path
 * creates or reuses the shared Tencent instance and starts its login. The result returns through
 * onActivityResult, which hands it to QQLoginListener, then requestQQUserInfo, then
 * QQUserInfoListener, then signUpThirdPartyUser. The WeChat path leaves a listener in
 * WXEntryActivity that calls signUpThirdPartyUser with the returned id. Every path ends in
 * loginWithAccount, which saves the credentials, updates the user record and closes the screen.
 * The fields tencent and uiListener are shared by the click handler, the result callback and the
 * listener classes, so a QQ click must set them before its result arrives.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lzy.ninegrid.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.a.a_2;
import com.tencent.open.b.b_2;
import com.tencent.open.log.SLog;
import com.tencent.open.utils.g;
import com.tencent.open.utils.i;
import com.tencent.open.utils.k;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.OnClickUtil;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.base.ABaseActivity;
import company.sign.qianming.common.NameData;
import company.sign.qianming.wxapi.OnRequestListener;
import company.sign.qianming.wxapi.WXEntryActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * spUtils, activity, resources, pageJumpUtils and userSystemUtils are not declared in this class,
 * so they come from ABaseActivity. Several steps below check spUtils for null before use.
 */
public class USLoginActivity extends ABaseActivity {

    public static final int DEFAULT_FLAG = 0;

    //QQ登录
    public Tencent tencent;
    /**
     * Holds the listener created by the last QQ login click. onActivityResult falls back to it
     * when no listener is registered for the request, and passes it to handleResultData. It stays
     * null until a QQ login has been started.
     */
    public IUiListener uiListener;

    @ViewInject(R.id.tvUserLogin)
    public TextView tvUserLogin;

    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;

    /**
     * Toggled by the tvUserLogin checkbox. The account, QQ and WeChat buttons all refuse to
     * proceed while it is false. It starts false every time the activity is created. The automatic
     * login in addViewIntoContent does not read it.
     */
    public boolean agreedToPolicy = false;

    @ViewInject(R.id.tvAutoLogin)
    public TextView tvAutoLogin;
    /**
     * Loaded from the "is_auto_login" preference, which defaults to true. tvAutoLogin toggles and
     * persists it, and every successful login writes the preference back to true.
     */
    public boolean autoLogin = true;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_login);
        if (null != spUtils) {
            autoLogin = spUtils.sharedPreferences.getBoolean("is_auto_login", true);
            refreshAutoLoginIcon();

            // The account saved here is the bare account without the "sign_" prefix, because
            // loginWithAccount stores it that way and adds the prefix again itself.
            String account = spUtils.sharedPreferences.getString("login_account", null);
            String password = spUtils.sharedPreferences.getString("login_password", null);
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                // Only accounts of at most 18 characters fill the form. A third-party id such as a
                // 32-character openid leaves both fields blank, yet the auto login below still
                // uses it.
                if (account.length() <= 18) {
                    etAccount.setText(account);
                    etPassword.setText(spUtils.sharedPreferences.getString("login_password", null));
                }

                // With autoLogin on, the login starts as soon as the layout is added, without any
                // click.
                if (autoLogin) {
                    loginWithAccount(account, spUtils.sharedPreferences.getString("login_password", null));
                }
            }
        }
    }

    /**
     * One handler for every button, chosen by view id. A return and a break both end the click.
     */
    @OnClick({R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord, R.id.tvUserLogin,
            R.id.btnSubmit, R.id.btnSubmitWx, R.id.ivClose, R.id.btnSubmitQQ, R.id.tvAutoLogin, R.id.tvRegisterNew})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (!agreedToPolicy) {
                    LDialog.openMessageDialog("请先勾选同意隐私政策和用户协议!", false, activity);
                    return;
                }

                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                // Emptiness is checked before trimming. For example, "      " passes this check,
                // then trims to length 0 and fails the 6-character check below. "  abc123 " trims
                // to "abc123", which has length 6 and passes.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    AlertUtil.showLongToast(activity, "账号密码不能为空噢!");
                    return;
                }
                account = account.trim();
                password = password.trim();
                if (account.length() < 6) {
                    AlertUtil.showLongToast(activity, "账号至少6位!");
                    return;
                }
                if (password.length() < 6) {
                    AlertUtil.showLongToast(activity, "密码至少6位!");
                    return;
                }

                loginWithAccount(account, password);

                break;

            case R.id.tvRegisterNew:
                goActivity(USRegisterActivity.class);
                break;

            case R.id.tvUserRegisterWord:
                pageJumpUtils.openWebPage("http://www.signapp.example/AppHtml/qianmingAppYhzcxy.html",
                        "用户注册协议");
                break;

            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.openWebPage("http://www.signapp.example/AppHtml/qianmingAppYscl.html",
                        "隐私协议");
                break;

            case R.id.tvUserLogin:
                // Flips the agreement flag and swaps the checkbox drawable to match, using the
                // same two drawables as refreshAutoLoginIcon.
                agreedToPolicy = !agreedToPolicy;
                tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(agreedToPolicy ? resources.getDrawable(R.drawable.us_check_box1) :
                        resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                break;

            case R.id.btnSubmitQQ:
                // Repeated fast taps are dropped before the policy check, so a double tap starts
                // at most one login.
                if (OnClickUtil.isFastClick()) {
                    break;
                }

                if (!agreedToPolicy) {
                    LDialog.openMessageDialog("请先勾选同意隐私政策和用户协议!", false, activity);
                    return;
                }

                // Scans every installed package for the QQ package name. The loop does not stop
                // early, and only the flag matters afterward.
                List<PackageInfo> packages = activity.getPackageManager().
                        getInstalledPackages(0);
                boolean hasQQ = false;
                for (int i = 0; i < packages.size(); i++) {
                    String packageName = packages.get(i).packageName;
                    if (packageName.equals("com.tencent.mobileqq")) {
                        hasQQ = true;
                    }
                }
                if (!hasQQ) {
                    AlertUtil.showLongToast(activity, "未安装QQ应用，请先下载安装QQ!");
                    return;
                }

                // create the shared Tencent instance, or reuse it when it belongs to the same app id
                Tencent instance;
                // The labeled block gives instance a value on every path. A successful canLogin
                // leaves with break createInstance, which skips the null assignment at the end.
                // Every other path, including an empty app id or a failed canLogin, falls through
                // and sets instance to null.
                createInstance:
                {
                    // The lock on Tencent.class keeps the check-and-replace of the static
                    // Tencent.instance consistent between threads.
                    synchronized (Tencent.class) {
                        SLog.i("openSDK_LOG.Tencent", "createInstance()  -- start, appId = YOUR_QQ_APP_ID");
                        if (TextUtils.isEmpty("YOUR_QQ_APP_ID")) {
                            SLog.w("openSDK_LOG.Tencent", "appId should not be empty!");
                        } else {
                            Tencent current = Tencent.instance;
                            // An existing instance is reused when its app id matches. An instance
                            // for a different app id is logged out first and then replaced.
                            if (current == null) {
                                Tencent.instance = new Tencent("YOUR_QQ_APP_ID", this);
                            } else if (!"YOUR_QQ_APP_ID".equals(current.getAppId())) {
                                Tencent.instance.logout();
                                Tencent.instance = new Tencent("YOUR_QQ_APP_ID", this);
                            }
                            // Only when canLogin succeeds does the block hand back
                            // Tencent.instance. Otherwise instance stays null, even though
                            // Tencent.instance may have just been created above.
                            if (Tencent.canLogin(this, "YOUR_QQ_APP_ID")) {
                                Tencent.logApiCall("createInstance", "appid", "YOUR_QQ_APP_ID");
                                g appConfig = g.b(this, "YOUR_QQ_APP_ID");
                                a_2 reporter = a_2.a();
                                reporter.c = appConfig;
                                reporter.e();
                                SLog.i("openSDK_LOG.Tencent", "createInstance()  -- end");
                                instance = Tencent.instance;
                                break createInstance;
                            }
                        }
                        instance = null;
                    }
                }
                // Stored in the field so that QQLoginListener, requestQQUserInfo and
                // QQUserInfoListener can reach the same instance later.
                tencent = instance;

                QQAuth qqAuth = instance.qqAuth;
                SLog.i("openSDK_LOG.QQAuth",
                        "isSessionValid(), result = " + (qqAuth.qqToken.isSessionValid() ? "true" : "false"));
                // When the stored QQ token is still valid, the click ends here without starting a
                // login or requesting user info.
                boolean isValid = qqAuth.qqToken.isSessionValid();
                SLog.i("openSDK_LOG.Tencent", "isSessionValid() isvalid =" + isValid);
                b_2.a().b("isSessionValid", "", Boolean.valueOf(isValid), null);
                if (!isValid) {
                    // The listener is kept in uiListener before the login starts, because the
                    // login's result arrives later through onActivityResult, which may need it as
                    // the fallback.
                    QQLoginListener loginListener = new QQLoginListener(this);
                    uiListener = loginListener;
                    SLog.i("openSDK_LOG.Tencent", "login() with activity, scope is all");
                    Tencent.logApiCall("login_scope", "scope", "all");
                    QQAuth loginAuth = tencent.qqAuth;
                    SLog.i("openSDK_LOG.QQAuth", "login()");
                    SLog.i("openSDK_LOG.QQAuth", "-->login activity: " + this);
                    loginAuth.login(this, null, "all", loginListener, false, null);
                }

                break;
            case R.id.btnSubmitWx:
                if (OnClickUtil.isFastClick()) {
                    break;
                }

                if (!agreedToPolicy) {
                    LDialog.openMessageDialog("请先勾选同意隐私政策和用户协议!", false, activity);
                    return;
                }

                FragmentActivity activity = this.activity;
                // The listener is stored in a static field of WXEntryActivity, which receives the
                // WeChat reply. onSuccess casts the result to the id string and registers with a
                // random nickname and an empty head image URL. onFailed does nothing, so a failed
                // authorization leaves the screen unchanged.
                WXEntryActivity.loginListener = new OnRequestListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String postId = (String) object;
                        signUpThirdPartyUser(USLoginActivity.this, postId, "THIRD_PARTY_PASSWORD",
                                NameData.getInstance().randomName(), "");
                    }

                    @Override
                    public void onFailed() {
                    }
                };

                // 通过APPID拿到微信api
                IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
                // The app is registered with the API before the install check. When WeChat is
                // missing, the listener set above still stays in WXEntryActivity.loginListener.
                mWxApi.registerApp("YOUR_WX_APP_ID");
                if (!mWxApi.isWXAppInstalled()) {
                    LDialog.openMessageDialog("请先安装微信!", false, activity);
                    return;
                }
                // 构造用于登录的Request
                SendAuth.Req req = new SendAuth.Req();

                // "snsapi_userinfo" asks for the user's profile. The state string is sent with the
                // request and returned by WeChat with the reply.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login_state";
                // 向微信发起请求
                mWxApi.sendReq(req);
                break;

            case R.id.ivClose:
                finish();
                break;

            case R.id.tvAutoLogin:
                // The new value is shown at once and saved to "is_auto_login" so that the next
                // addViewIntoContent reads it.
                autoLogin = !autoLogin;
                refreshAutoLoginIcon();
                if (null != spUtils) {
                    spUtils.editor.putBoolean("is_auto_login", autoLogin).apply();
                }
                break;
        }
    }

    //三方用户登录，获取用户头像，昵称
    public static void requestQQUserInfo(USLoginActivity activity) {
        // Precondition: activity.tencent already holds the access token and openid set by
        // QQLoginListener. The profile request reads its token from that instance, and the reply
        // goes to QQUserInfoListener.
        Tencent tencent = activity.tencent;
        SLog.i("openSDK_LOG.Tencent", "getQQToken()");
        Tencent.logApiCall("getQQToken");
        QQToken qqToken = tencent.qqAuth.qqToken;
        new UserInfo(qqToken).getUserInfo(new QQUserInfoListener(activity));
    }

    public static void signUpThirdPartyUser(USLoginActivity activity, String postId, String password,
                                            String nickName, String headUrl) {
        // The safe code is derived from the password by UserSystemUtils and stored on the new user
        // along with it.
        String safecode = new UserSystemUtils().encodeString(password);
        final LoginUser loginUser = new LoginUser();
        // The username is "sign_" plus the id, matching the prefix loginWithAccount adds. For
        // example, postId "abc" registers "sign_abc", and the later loginWithAccount("abc",
        // password) logs in as "sign_abc".
        loginUser.setUsername("sign_" + postId);
        loginUser.setPassword(password);
        loginUser.setSafeCode(safecode);
        loginUser.setNickName(nickName);
        loginUser.setHeadImageUrl(headUrl);
        // ThirdPartySignUpListener receives the bare postId, not the prefixed name, because it
        // passes it on to loginWithAccount.
        loginUser.signUp(new ThirdPartySignUpListener(activity, postId, password));
    }

    public final void loginWithAccount(String account, String password) {
        // The loading dialog opened here is closed on both the failure path and at the end of the
        // update callback.
        LProgressLoadingDialog.initProgressLoadingDialog(activity, resources.getString(R.string.login_loading));

        final LoginUser loginUser = new LoginUser();
        loginUser.setUsername("sign_" + account);
        loginUser.setPassword(password);
        loginUser.login(new SaveListener<LoginUser>() {
            // This one-argument done is called by the two-argument override below, so success and
            // failure are decided by the exception alone.
            public void done(BmobException e) {
                if (e == null) {
                    if (null != spUtils) {
                        // Stores the bare account and the password, which addViewIntoContent reads
                        // back for the form and for auto login.
                        spUtils.editor.putString("login_account", account).apply();
                        spUtils.editor.putString("login_password", password).apply();
                    }

                    LoginUser user = BmobUser.getCurrentUser(LoginUser.class);
                    // The counter rises on every successful login, auto logins included. The
                    // record is also stamped with the channel, the app version and the device
                    // brand and model before it is saved.
                    user.useCounts += 1;
                    user.downloadChannel = "sign_600_hw";
                    user.currentVersion = PkgUtil.getVersionName(activity);
                    user.mobileName = Build.BRAND + "_" + Build.MODEL;
                    userSystemUtils.handleWxPayResult(user, spUtils);
                    user.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (null != spUtils) {
                                spUtils.editor.putBoolean("is_auto_login", true).apply();
                            }
                            LProgressLoadingDialog.closeDialog();

                            DevicesUtil.recordDevice(activity);
                            // Both outcomes of the update close the dialog and finish the screen.
                            // When the update fails, the current cached Bmob user is stored
                            // instead of the locally changed object.
                            ApplicationLL.instance.setLoginUser(e == null ? user : BmobUser.getCurrentUser(LoginUser.class));
                            spUtils.editor.putBoolean("isFirstShow", false).apply();

                            // The toast is shown after finish() through the inherited activity
                            // reference.
                            finish();
                            AlertUtil.showLongToast(activity, "登录成功");
                        }
                    });
                } else {
                    // A failed login leaves the saved credentials in place, so the next auto login
                    // tries the same pair again.
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showLongToast(activity, "登录失败，请检查账号密码是否正确！");
                }
            }

            @Override
            public void done(LoginUser user, BmobException e) {
                done(e);
            }
        });
    }

    public final void refreshAutoLoginIcon() {
        // Uses the same checked and unchecked drawables as the policy checkbox in onClick.
        tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(autoLogin ?
                resources.getDrawable(R.drawable.us_check_box1)
                : resources.getDrawable(R.drawable.us_check_box0), null, null, null);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        IUiListener listener = uiListener;
        SLog.i("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + reqCode
                + ", resultcode = " + resultCode + ", data = null ? " + (intent == null) + ", listener = null ? "
                + (listener == null));
        Tencent.logApiCall("onActivityResultData",
                "requestCode", reqCode, "resultCode", resultCode);

        UIListenerManager manager = UIListenerManager.getInstance();
        SLog.i("openSDK_LOG.UIListenerManager", "onActivityResult req=" + reqCode + " res=" + resultCode);
        String action = i.c(reqCode);
        IUiListener registeredListener;
        if (action == null) {
            SLog.w("openSDK_LOG.UIListenerManager", "getListner action is null! rquestCode=" + reqCode);
            registeredListener = null;
        } else {
            registeredListener = manager.getListener(action);
        }

        // prefer the listener registered for the request, fall back to the login listener
        dispatch:
        {
            // The labeled dispatch block is left early only when neither listener exists. In that
            // case no callback fires, but the handleResultData step after the block still runs.
            if (registeredListener == null) {
                if (listener == null) {
                    SLog.w("openSDK_LOG.UIListenerManager", "onActivityResult can't find the listener");
                    break dispatch;
                }
                // For these request codes the fallback is only logged, and dispatch continues with
                // uiListener.
                if (reqCode == QQAuth.REQUEST_LOGIN) {
                    SLog.w("openSDK_LOG.UIListenerManager",
                            "\u767b\u5f55\u7684\u63a5\u53e3\u56de\u8c03\u4e0d\u80fd\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728");
                } else if (reqCode == 11105) {
                    SLog.w("openSDK_LOG.UIListenerManager",
                            "Social Api \u7684\u63a5\u53e3\u56de\u8c03\u9700\u8981\u4f7f\u7528param\u6765\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728");
                } else if (reqCode == 11106) {
                    SLog.w("openSDK_LOG.UIListenerManager",
                            "Social Api \u7684H5\u63a5\u53e3\u56de\u8c03\u9700\u8981\u4f7f\u7528param\u6765\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728");
                }
            } else {
                listener = registeredListener;
            }

            // Any result other than RESULT_OK becomes onCancel. For example, request 10100 with
            // result 11101 reaches onCancel here before the handleResultData call below.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String keyAction = intent.getStringExtra("key_action");
                    // For a login result, a nonzero error code becomes onError with the intent's
                    // message and detail. Otherwise key_response is parsed through k.q, and a
                    // parse failure becomes error -4. A missing response completes with an empty
                    // JSONObject.
                    if ("action_login".equals(keyAction)) {
                        int flag = intent.getIntExtra("key_error_code", 0);
                        if (flag != 0) {
                            SLog.w("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onError = " + flag);
                            String errorMsg = intent.getStringExtra("key_error_msg");
                            String errorDetail = intent.getStringExtra("key_error_detail");
                            listener.onError(new UiError(flag, errorMsg, errorDetail));
                        } else {
                            String response = intent.getStringExtra("key_response");
                            if (response != null) {
                                try {
                                    listener.onComplete(k.q(response));
                                } catch (JSONException e) {
                                    listener.onError(new UiError(-4, "服务器返回数据格式有误!", response));
                                    SLog.e("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, json error", e);
                                }
                            } else {
                                SLog.d("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onComplete");
                                listener.onComplete(new JSONObject());
                            }
                        }
                    } else if ("action_share".equals(keyAction) || "action_request_avatar".equals(keyAction)
                            || "action_request_dynamic_avatar".equals(keyAction)
                            || "action_request_set_emotion".equals(keyAction) || "guildOpen".equals(keyAction)) {
                        // These actions report through a "result" string. "cancel", "error" and
                        // "complete" map to the three callbacks, and any other value calls none of
                        // them. A complete result with no response parses the default {"ret": 0}.
                        String result = intent.getStringExtra("result");
                        String response = intent.getStringExtra("response");
                        if ("cancel".equals(result)) {
                            listener.onCancel();
                        } else if ("error".equals(result)) {
                            listener.onError(new UiError(-6, "unknown error", response + ""));
                        } else if ("complete".equals(result)) {
                            try {
                                listener.onComplete(new JSONObject(response == null ? "{\"ret\": 0}" : response));
                            } catch (JSONException e) {
                                SLog.e("openSDK_LOG.UIListenerManager", "JSONException", e);
                                listener.onError(new UiError(-4, "json error", response + ""));
                            }
                        }
                    } else {
                        // Every other action is handled like the login branch, but without the
                        // logging.
                        int flag = intent.getIntExtra("key_error_code", 0);
                        if (flag != 0) {
                            String errorMsg = intent.getStringExtra("key_error_msg");
                            String errorDetail = intent.getStringExtra("key_error_detail");
                            listener.onError(new UiError(flag, errorMsg, errorDetail));
                        } else {
                            String response = intent.getStringExtra("key_response");
                            if (response != null) {
                                try {
                                    listener.onComplete(k.q(response));
                                } catch (JSONException e) {
                                    listener.onError(new UiError(-4, "服务器返回数据格式有误!", response));
                                }
                            } else {
                                listener.onComplete(new JSONObject());
                            }
                        }
                    }
                } else {
                    // RESULT_OK with no intent is reported as error -6, with the same text as both
                    // message and detail.
                    String errorMsg = "onActivityResult intent data is null.";
                    listener.onError(new UiError(-6, errorMsg, errorMsg));
                }
            } else {
                listener.onCancel();
            }
        }

        // A second delivery step for this one request and result pair. It passes the intent and
        // uiListener, which may be null, to UIListenerManager.handleResultData.
        if (reqCode == 10100 && resultCode == 11101) {
            final IUiListener l = uiListener;
            SLog.i("openSDK_LOG.Tencent",
                    "handleResultData() data = null ? " + (intent == null) + ", listener = null ? "
                            + (l == null));
            Tencent.logApiCall("handleResultData");
            UIListenerManager.getInstance().handleResultData(intent, l);
        }
    }

    /**
     * QQ登录应答：保存token和openid，再取用户信息
     */
    public static class QQLoginListener implements IUiListener {
        public final USLoginActivity activity;

        @Override
        public void onComplete(Object obj) {
            obj.toString();
            JSONObject jsonObject = (JSONObject) obj;
            try {
                // Any missing key, or a result that is not a JSONObject, throws into the empty
                // catch, and the flow ends with no message.
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                // The token and openid must be set on the shared instance before
                // requestQQUserInfo, which reads both from it.
                this.activity.tencent.setAccessToken(token, expires);
                this.activity.tencent.setOpenId(openId);
                USLoginActivity.requestQQUserInfo(this.activity);
            } catch (Exception e) {
            }
        }

        public QQLoginListener(USLoginActivity activity) {
            this.activity = activity;
        }

        /**
         * QQ login errors and cancels leave the screen unchanged.
         */
        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * QQ用户信息应答：用openid、昵称和头像注册(已注册时直接登录)
     */
    public static class QQUserInfoListener implements IUiListener {
        public final USLoginActivity activity;

        @Override
        public void onCancel() {
        }

        public QQUserInfoListener(USLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(UiError uiError) {
            // The toast uses the outer activity's inherited activity reference.
            AlertUtil.showLongToast(this.activity.activity, "授权登录失败，请稍后再试！");
        }

        @Override
        public void onComplete(Object obj) {
            try {
                obj.toString();
                String headUrl = ((JSONObject) obj).getString("figureurl_qq");
                String nickName = ((JSONObject) obj).getString("nickname");

                // The openid is read from the token set by QQLoginListener, before the logout on
                // the next line.
                String openId = this.activity.tencent.qqAuth.qqToken.openId;
                SLog.i("openSDK_LOG.Tencent", "getOpenId() openid= " + openId);
                Tencent.logApiCall("getOpenId");

                this.activity.tencent.logout();
                // The QQ openid becomes the account id, together with the fixed password, the QQ
                // nickname and the QQ head image URL.
                USLoginActivity.signUpThirdPartyUser(this.activity, openId, "THIRD_PARTY_PASSWORD", nickName, headUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 三方用户注册应答：注册成功或用户名已存在(202)时登录
     */
    public static class ThirdPartySignUpListener extends SaveListener<LoginUser> {
        public final USLoginActivity activity;
        /**
         * Holds the bare id without the "sign_" prefix, because loginWithAccount adds the prefix
         * itself.
         */
        public final String username;
        public final String password;

        public ThirdPartySignUpListener(USLoginActivity activity, String username, String password) {
            this.activity = activity;
            this.username = username;
            this.password = password;
        }

        public void done(BmobException e) {
            if (e == null) {
                this.activity.loginWithAccount(this.username, this.password);
            } else if (e.getErrorCode() == 202) {
                this.activity.loginWithAccount(this.username, this.password);
            } else {
                // Any other registration error stops the flow with a toast, and no login is
                // attempted.
                AlertUtil.showLongToast(this.activity.activity, "授权登录失败，请稍后再试！");
            }
        }

        @Override
        public void done(LoginUser user, BmobException e) {
            // Delegates to the one-argument done, so only the exception decides the outcome and
            // the returned user is not used.
            done(e);
        }
    }
}
