/*
 * Hosts the app's four bottom tabs, each backed by a fragment that is kept alive and switched by
 * hiding and showing inside one container. addViewIntoContent inflates the layout, registers with
 * EventBus and may start a saved-account login, then calls initWidget. initWidget must build the
 * fragment list before the radio buttons, because creating the first button selects it and runs
 * onCheckedChanged, which indexes that list by the checked id. Radio button ids equal their
 * positions 0 to 3, and that ties the tab row, tabTitles and fragments together. Back presses open
 * an exit dialog, and onResume offers an update when the stored config reports a newer version
 * code.
 */
package company.sign.qianming.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import cn.bmob.v3.BmobUser;

import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.base.ABaseFragment;
import company.sign.qianming.base.BaseNPCommonActivity;
import company.sign.qianming.common.ZoomCropImageActivity;
import company.sign.qianming.ui.home.localfile.LocalFileManagerFragment;
import company.sign.qianming.ui.home.preview.PreviewImageActivity;
import company.sign.qianming.ui.mine.FragmentMine;
import company.sign.qianming.ui.sign.SignDesignFragment;
import company.sign.qianming.ui.sign.sentence.FragmentHotNewSentence;
import company.szkj.event.MessageEvent;
import company.szkj.usersystem.AppUpdateDialog;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseNPCommonActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.main_bottom_btn_layout)
    private RadioGroup main_bottom_btn_layout;
    @ViewInject(R.id.main_content_layout)
    private FrameLayout main_content_layout;
    /**
     * Set to the activity at the end of initWidget and stays null until then.
     */
    public static MainActivity instance = null;
    /**
     * Equals the checked radio button id, because onCheckedChanged copies checkedId here, so it is
     * also an index into fragments.
     */
    public int currentTabIndex = 0;
    /**
     * Fragments in tab order; index i must match the radio button with id i, as well as
     * tabTitles[i] and the icon and colour at i.
     */
    public ArrayList<ABaseFragment> fragments = new ArrayList<>();

    public SignDesignFragment signDesignFragment;
    public FragmentHotNewSentence hotNewSentenceFragment;
    public LocalFileManagerFragment localFileManagerFragment;
    public FragmentMine mineFragment;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so each instance subscribes once for its
        // lifetime.
        EventBus.getDefault().register(this);
        initHeaderView();
        UserSystemUtils utils = ApplicationLL.getUserSystemUtils();
        Context context = ApplicationLL.appContext;
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // auto login with the saved account when nobody is logged in
        if (spUtils != null && loginUser == null) {
            // Defaults to true when never saved, so a stored account and password alone are enough
            // to trigger the login below.
            boolean autoLogin = spUtils.preferences.getBoolean("is_auto_login", true);
            String account = spUtils.preferences.getString("login_account", null);
            String password = spUtils.preferences.getString("login_password", null);
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && autoLogin) {
                BmobUser user = new LoginUser();
                // The saved account gets the "sign_" prefix to form the username, so account abc
                // logs in as sign_abc; the listener receives the utils, context and preferences to
                // handle the reply.
                user.setUsername("sign_" + account);
                user.setPassword(password);
                user.login(new UserSystemUtils.LoginListener(utils, context, spUtils));
            }
        }
        // enableBack and initWidget run whether or not a login was started above.
        enableBack();
        initWidget();
    }

    /**
     * Builds one instance per tab; the add order fixes the index that onCheckedChanged uses, so a
     * new tab needs its fragment here plus a title, icon and text colour at the same position.
     */
    private void initFragment() {
        signDesignFragment = new SignDesignFragment();
        hotNewSentenceFragment = new FragmentHotNewSentence();
        localFileManagerFragment = new LocalFileManagerFragment();
        mineFragment = new FragmentMine();
        fragments.add(signDesignFragment);
        fragments.add(hotNewSentenceFragment);
        fragments.add(localFileManagerFragment);
        fragments.add(mineFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<String> event) {
    }

    /**
     * Selects a tab by clicking the matching radio button, which goes through onCheckedChanged
     * just as a user tap does; an index outside 0 to count-1 matches no button and does nothing.
     */
    public void setCurrentBottomTab(int index) {
        int count = main_bottom_btn_layout.getChildCount();
        for (int j = 0; j < count; j++) {
            RadioButton rb = (RadioButton) main_bottom_btn_layout.getChildAt(j);
            if (j == index) {
                rb.performClick();
                break;
            }
        }
    }

    /**
     * menu icon
     */
    public final int[] tabIcons = {
            R.drawable.bottom_tab_sign_selector,
            R.drawable.bottom_tab_sentence_selector,
            R.drawable.bottom_tab_find_selector,
            R.drawable.bottom_tab_user_selector
    };

    /**
     * menu desc
     */
    public final String[] tabTitles = {
            "首页",
            "美句",
            "制作记录",
            "个人中心"
    };
    /**
     * Colour selectors read as XML per tab in createButtomTabItems; all four tabs use the same
     * selector.
     */
    public final int[] tabTextColors = {
            R.drawable.bule_grey_txt_selector,
            R.drawable.bule_grey_txt_selector,
            R.drawable.bule_grey_txt_selector,
            R.drawable.bule_grey_txt_selector
    };

    /**
     * init
     */
    @SuppressLint("InflateParams")
    private void createButtomTabItems() {
        // The listener is set before any button is added, so the first tab's selection below
        // already reaches onCheckedChanged.
        main_bottom_btn_layout.setOnCheckedChangeListener(this);
        main_bottom_btn_layout.setVisibility(View.VISIBLE);

        final LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < tabTitles.length; i++) {
            RadioButton rb = (RadioButton) layoutInflater.inflate(
                    R.layout.base_layout_buttom_radiobutton, null);
            // Width 0 with weight 1 shares the row equally among the four tabs.
            rb.setLayoutParams(new RadioGroup.LayoutParams(0,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // The id equals the position so onCheckedChanged can use checkedId directly as an
            // index into fragments.
            rb.setId(i);
            rb.setText(tabTitles[i]);
            if (tabIcons != null && tabIcons.length > i) {
                // The icon goes in the top slot, above the title.
                rb.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
            }
            if (tabTextColors != null && tabTextColors.length > i) {
                try {
                    // The resource is parsed as a ColorStateList so the title colour follows the
                    // checked state; if parsing throws, the button keeps its default text colour.
                    XmlResourceParser colorsList = getResources().getXml(
                            tabTextColors[i]);
                    ColorStateList colorStateList = ColorStateList
                            .createFromXml(getResources(), colorsList);
                    if (colorStateList != null) {
                        rb.setTextColor(colorStateList);
                    }
                }
                catch (Exception e) {
                }

            }
            if (i == 0) {
                // Clicking button 0 marks it checked before addView, which makes it the group's
                // initial selection and shows fragment 0.
                rb.performClick();
            }
            this.main_bottom_btn_layout.addView(rb);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        //check vip -- just for wx pay sdk
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // With the WeChat pay flag stored and a non-VIP user, the user becomes VIP, 10.0 is added
        // to spentMoney and the change is saved through LostWxOrderListener; otherwise the flag is
        // reset to false. With no logged-in user the flag is left unchanged. This runs on every
        // tab change.
        if (spUtils != null && loginUser != null) {
            if (spUtils.preferences.getBoolean("pay_result_flag_wx", false) && !loginUser.isVip) {
                loginUser.isVip = true;
                loginUser.spentMoney += 10.0;
                loginUser.update(new UserSystemUtils.LostWxOrderListener(userSystemUtils, loginUser));
            } else {
                spUtils.editor.putBoolean("pay_result_flag_wx", false).apply();
            }
        }


        // checkedId is used as a list index, so only the ids 0 to 3 assigned in
        // createButtomTabItems are valid here.
        currentTabIndex = checkedId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each fragment is added once, on its first selection, and afterwards is only hidden or
        // shown, so its state survives tab switches.
        if (!fragments.get(currentTabIndex).isAdded()) {
            transaction.add(main_content_layout.getId(), fragments.get(currentTabIndex), null);
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (i != currentTabIndex) {
                transaction.hide(fragments.get(i));
            }
        }
        // Hiding every other fragment and showing the chosen one in a single commit keeps exactly
        // one tab visible.
        transaction.show(fragments.get(currentTabIndex)).commit();
    }

    public void initWidget() {
        // initFragment must come first, since creating the tab buttons selects tab 0 and indexes
        // fragments.
        initFragment();
        createButtomTabItems();
        instance = this;
        // exit when the MD5 of the signing certificate does not match
        final String sMd5Str = getSMd5Str();
        // An empty digest, which getSMd5Str returns when the package lookup fails, skips the
        // check.
        if (!TextUtils.isEmpty(sMd5Str)) {
            // The hex digest must both start and end with these fragments; a mismatch at either
            // end closes the app through AppManager.
            if (!sMd5Str.startsWith("5d1691") || !sMd5Str.endsWith("493b8a")) {
                AppManager.getInstance().exitApp();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The cancel button closes the dialog, clears the login user and config info on the
     * application and exits the app, while the OK button only closes the dialog.
     */
    private void showExitDialog() {
        String okText = resources.getString(R.string.exit_ok);
        String message = resources.getString(R.string.exit_tip);
        String cancelText = resources.getString(R.string.exit_cancel);
        LDialog.openMessageDialog(okText, cancelText, "温馨提示", message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        switch (viewId) {
                            case R.id.cancleView:    //取消
                                LDialog.closeLDialog();
                                ApplicationLL app = ApplicationLL.instance;
                                if (app != null) {
                                    app.setLoginUser(null);
                                    ApplicationLL.instance.configInfo = null;
                                }
                                AppManager.getInstance().exitApp();
                                break;
                            case R.id.okView:    //确定
                                LDialog.closeLDialog();
                                if (false) {
                                    AppInstallationUtil.openMarket(activity,
                                            null);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the base class, so the app is only left through
        // the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFileSelected(int requestCode, String path) {
        // Request 10066 opens a square 1:1 crop of the chosen image, whose result comes back under
        // request 6709; 10067 opens a view-only preview. Any other code is ignored.
        if (requestCode == 10066) {
            Intent intent = new Intent(this.activity, ZoomCropImageActivity.class);
            intent.putExtra("image_path", path);
            intent.putExtra("image_aspect_x", 1);
            intent.putExtra("image_aspect_y", 1);
            activity.startActivityForResult(intent, 6709);
        } else if (requestCode == 10067) {
            Intent intent = new Intent(this.activity, PreviewImageActivity.class);
            intent.putExtra("image_path", path);
            intent.putExtra("only_look", true);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context activity = this.activity;
        // Without config info there is no newest version to compare against, so the check is
        // skipped.
        if (ApplicationLL.instance == null || ApplicationLL.instance.configInfo == null) {
            return;
        }
        // If the package lookup fails, versionCode stays 0, which is below any positive newest
        // code and so shows the update dialog.
        int versionCode = 0;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With installed code 12 and newest 13, the dialog appears on every resume until the app
        // is updated.
        if (versionCode < ApplicationLL.instance.configInfo.versionCodeNewest) {
            AppUpdateDialog dialog = new AppUpdateDialog();
            dialog.configInfo = ApplicationLL.instance.configInfo;
            dialog.showDialog(activity);
        }
    }

    /**
     * Hex-encodes the MD5 digest as two lowercase digits per byte, giving 32 characters; if MD5 is
     * unavailable it returns an empty string.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Single-digit values are padded, so byte 0x0A, which toHexString gives as "a", is
                // written as "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

    /**
     * Hashes the first signing certificate the package manager reports for this app; it returns ""
     * only when this package's own info can't be found.
     */
    public String getSMd5Str() {
        Signature[] s = null;
        try {
            s = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return encryptionMD5(s[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
