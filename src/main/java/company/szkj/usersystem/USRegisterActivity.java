/*
 * Registers a new account. A tappable text view toggles agreement. The submit handler then checks
 * agreement, emptiness, lengths and password match, in that order, before building a LoginUser and
 * calling signUp. A loading dialog is shown before the asynchronous sign-up and closed in its
 * callback, which finishes the screen only on success. The remaining ids close the screen or open
 * the privacy and user agreement pages.
 */
package company.szkj.usersystem;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.base.ABaseActivity;
import company.sign.qianming.common.NameData;

/**
 * 注册界面
 */
public class USRegisterActivity extends ABaseActivity {

    public static final int defaultCode = 0;
    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.etPasswordAgain)
    public EditText etPasswordAgain;
    @ViewInject(R.id.tvUserRegister)
    public TextView tvUserRegister;
    /**
     * Starts unchecked and is flipped only by tapping tvUserRegister, which also swaps its left
     * drawable to match the new state.
     */
    public boolean agreementChecked = false;//是否勾选协议

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_register);
    }

    @OnClick({R.id.btnSubmit,R.id.ivClose,R.id.tvUserRegister,R.id.tvUserRegisterYSWord,R.id.tvUserRegisterWord})
    private void onClick(View v){
        switch(v.getId()){
            case R.id.btnSubmit:
                if(!agreementChecked){
                    LDialog.openMessageDialog("请先勾选同意隐私政策和用户协议!",false,activity);
                    return;
                }
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                String passwordAgain = etPasswordAgain.getText().toString();
                // Emptiness is tested on the raw text before trimming, so whitespace-only input
                // passes here and is caught by the length checks. For example, an account of "  ab
                // " trims to "ab", length 2, and gets the six-character toast.
                if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
                    account = account.trim();
                    password = password.trim();
                    passwordAgain = passwordAgain.trim();
                    if(account.length()<6){
                        AlertUtil.showLongToast(activity,"账号至少6位!");
                    }else if(password.length()<6){
                        AlertUtil.showLongToast(activity,"密码至少6位!");
                    }else {
                        // Compared after trimming, so "secret1" and "secret1 " match. An empty
                        // confirmation never equals a password that has already passed the
                        // six-character check.
                        if(password.equals(passwordAgain)){
                            LProgressLoadingDialog.initProgressLoadingDialog(activity,resources.getString(R.string.register_loading));
                            UserSystemUtils userSystemUtils = new UserSystemUtils();
                            // The safe code is derived from the trimmed password by
                            // UserSystemUtils and sent together with the password itself.
                            String safe = userSystemUtils.encodeString(password);
                            LoginUser loginUser = new LoginUser();
                            // Usernames get a fixed prefix, so account "abcdef" is registered as
                            // "sign_abcdef".
                            loginUser.setUsername("sign_" + account);
                            loginUser.setPassword(password);
                            loginUser.setSafeCode(safe);
                            // nickName is filled with a random name from NameData whenever the new
                            // LoginUser starts with it empty.
                            if(TextUtils.isEmpty(loginUser.nickName)){
                                loginUser.nickName = NameData.getInstance().randomName();
                            }
                            loginUser.downloadChannel = "sign_600_hw";
                            loginUser.currentVersion = PkgUtil.getVersionName(activity);
                            String mobileBrand = Build.BRAND;
                            String mobileModel = Build.MODEL;
                            // The device name is brand and model from the platform Build fields,
                            // joined by an underscore.
                            loginUser.mobileName = mobileBrand+"_"+mobileModel;
                            loginUser.signUp(new SaveListener<LoginUser>() {
                                @Override
                                public void done(LoginUser user, BmobException e) {
                                    // The dialog is closed and the keyboard hidden before the
                                    // result is checked, so neither stays up after a failure.
                                    LProgressLoadingDialog.closeDialog();
                                    DevicesUtil.hideSoftInput(activity);
                                    if(e==null){
                                        //成功退出注册页面
                                        AlertUtil.showLongToast(activity,"注册成功，快去登录体验吧！");
                                        finish();
                                    }else{
                                        // Any sign-up error is reported as a possibly taken
                                        // account without the exception details, and the form
                                        // stays filled for another attempt.
                                        AlertUtil.showLongToast(activity,"注册失败,账号有可能被占用！");
                                    }

                                }
                            });
                        }else {
                            AlertUtil.showLongToast(activity,"两次输入的密码不一致!");
                        }
                    }
                }else {
                    AlertUtil.showLongToast(activity,"账号密码不能为空噢!");
                }
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvUserRegister:
                agreementChecked = !agreementChecked;
                if(agreementChecked){
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1),null,null,null);
                }else {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0),null,null,null);
                }
                break;
            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.openWebPage("http://www.policy-site.example/AppHtml/qianmingAppYscl.html","隐私协议");
                break;
            case R.id.tvUserRegisterWord:
                pageJumpUtils.openWebPage("http://www.policy-site.example/AppHtml/qianmingAppYhzcxy.html","用户协议");
                break;
        }
    }
}
