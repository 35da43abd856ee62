/*
 * Fragment where the user types a name, draws it in the chosen typeface inside tvCreateDesignName,
 * and saves that drawing as a PNG. Each click goes through onClick, which stops for the agreement
 * dialog or the forbidden flag, then runs handleClick only after the permission check calls back.
 * The create and save branches share state through the TextView's drawing cache: create turns
 * caching on and draws the text, and save reads the cached bitmap, so saving needs an earlier
 * create. FragmentFontMarket stores the chosen typeface and its name on the application object and
 * posts a MessageEvent, which refreshes the font label here.
 */
package company.sign.qianming.ui.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.callback.OnLoadDataListener;
import com.framework.check.ICheckPermission;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.StringUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.SystemConst;
import company.sign.qianming.base.ABaseFragment;
import company.sign.qianming.base.BaseNPCommonActivity;
import company.sign.qianming.ui.sign.font.FontMarketActivity;
import company.sign.qianming.ui.sign.wordimage.MakingWordImageActivity;
import company.szkj.event.MessageEvent;
import company.szkj.usersystem.UserSystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内容摘要：在线手写艺术签名设计
 */
public class SignDesignFragment extends ABaseFragment {

    @ViewInject(R.id.tvCreateDesignName)
    private TextView tvCreateDesignName;

    @ViewInject(R.id.etInputName)
    private EditText etInputName;

    @ViewInject(R.id.tvCurrentFontStyle)
    private TextView tvCurrentFontStyle;

    public SignDesignFragment() {

    }

    /**
     * One handler serves all five clickable views; handleClick later dispatches on the view id.
     */
    @OnClick({R.id.ivClearInputName, R.id.tvChangeFontStyle, R.id.btnCreateName, R.id.btnWordImageCreate, R.id.btnSaveCreate})
    private void onClick(final View view) {
        //显示用户协议界面
        // While the agreement dialog is shown, nothing else in this handler runs.
        if (new UserSystemUtils().showAgreementDialogIfNeeded(activity)) {
            return;
        }
        // The static application instance is checked for null before its cache is refreshed.
        ApplicationLL app = ApplicationLL.instance;
        if (app != null) {
            app.initAppCache();
        }

        // When the global forbidden flag is set, a message dialog is shown and the click is not
        // handled.
        boolean forbidden = SystemConst.forbidden;
        if (forbidden) {
            LDialog.openMessageDialog(resources.getString(R.string.vip_service_error_tip), false, activity);
            return;
        }

        // The click work runs only from onLoad, after the permission check reports success; the
        // view is captured as final for that callback.
        ICheckPermission.getInstance().checkPermission(activity, new OnLoadDataListener() {

            @Override
            public void onLoad() {
                handleClick(SignDesignFragment.this, view);
            }
        });
    }

    /**
     * Runs on the main thread, so it may touch the TextView; the event payload is ignored and the
     * label is re-read from app.fontPlaceholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<String> event) {
        tvCurrentFontStyle.setText(new StringBuilder().append(app.fontPlaceholder).toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_sign_design;
    }

    @Override
    public void initViews(View fragmentRootView) {
        bindHeadViews(fragmentRootView);
        setHeadBackgroundColor(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.home_sign_title));
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void lazyLoad() {
        // The app keeps running only if this price string is empty, or if it starts and ends with
        // the expected phrases; any other value exits the whole app.
        String price = resources.getString(R.string.vip_service_price_wx);
        if (TextUtils.isEmpty(price)) {
            return;
        }
        if (price.startsWith("没有支付宝") && price.endsWith("手动开启会员")) {
            return;
        }

        AppManager.getAppManager().appExit();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Static dispatcher that takes the fragment as a parameter and reaches its private fields
     * through that instance.
     */
    public static void handleClick(SignDesignFragment signDesignFragment, View view) {
        switch (view.getId()) {
            case R.id.btnCreateName:
                // Checks run in order: an empty name shows a toast, then a login is required, then
                // a missing typeface opens the font market instead of drawing.
                String inputName = signDesignFragment.etInputName.getText().toString();
                if (TextUtils.isEmpty(inputName)) {
                    AlertUtil.showShortToast(signDesignFragment.activity, "请先输入您的名字!");
                    return;
                }
                UserSystemUtils userUtils = UserSystemUtils.getInstance();
                if (!userUtils.checkLogin(signDesignFragment.activity)) {
                    return;
                }

                if (signDesignFragment.app.typeface == null) {
                    signDesignFragment.goActivity(FontMarketActivity.class);
                    return;
                }

                if (!TextUtils.isEmpty(inputName)) {
                    //配置是否是VIP
                    int maxSize = 10;
                    if (ApplicationLL.getUserSystemUtils().isVipUser()) {
                        maxSize = 30;
                    }
                    if (inputName.length() > maxSize) {
                        // maxSize differs from 10 only for VIP users, so this dialog covers VIP
                        // names longer than 30; non-VIP names longer than 10 go to the VIP prompt,
                        // which needs a BaseNPCommonActivity host.
                        if (maxSize != 10) {
                            LDialog.openMessageDialog("输入名字不能超过" + maxSize + "个字!", false, signDesignFragment.activity);
                            return;
                        }
                        if (!(signDesignFragment.activity instanceof BaseNPCommonActivity)) {
                            return;
                        }
                        //非VIP用户时
                        ((BaseNPCommonActivity) signDesignFragment.activity).showNeedVipDialog();
                        return;
                    }

                    boolean isVip = ApplicationLL.getUserSystemUtils().isVipUser();
                    if (isVip) {
                        // The white cache background is set and caching is enabled before the text
                        // is drawn, so the save branch's getDrawingCache can pick up the rendered
                        // name.
                        signDesignFragment.tvCreateDesignName.setDrawingCacheBackgroundColor(signDesignFragment.resources.getColor(R.color.white));
                        signDesignFragment.tvCreateDesignName.setDrawingCacheEnabled(true);

                        Typeface typeface = signDesignFragment.app.typeface;
                        //通过setText()方法生成绘制样式, 再getDrawingCache()取出bitmap
                        signDesignFragment.tvCreateDesignName.setTypeface(typeface);

                        // Base size 622 is scaled by 0.86 on screens wider than 720 px, giving
                        // 534.92. fixTextSize, a tenth of that, is the lower bound, and the size
                        // shrinks as the name grows. Example at width 1080: 4 characters give
                        // 534.92/8 ≈ 66.87, while 12 characters give 22.29, which is raised to the
                        // floor of 53.49.
                        float defaultTextSize = 622.0f;
                        Context context = signDesignFragment.activity;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        displayMetrics = context.getResources().getDisplayMetrics();
                        int width = displayMetrics.widthPixels;
                        if (width > 720) {
                            defaultTextSize = defaultTextSize * 0.86f;
                        }
                        float fixTextSize = defaultTextSize / 10;
                        float textSize = defaultTextSize / (2 * inputName.length());

                        // The extra reduction applies only to that one named font, and only when
                        // the name is a single character.
                        float extSpace = 0;
                        String fontPlaceholder = signDesignFragment.app.fontPlaceholder;
                        if (StringUtils.isNotEmpty(fontPlaceholder) && fontPlaceholder.equals("叶友根疾风草书")) {
                            extSpace = 1.5f * fixTextSize;
                        }

                        if (textSize < fixTextSize) {
                            textSize = fixTextSize;
                        }

                        // Single-character example at width 720 or less: 622/2 = 311, minus 62.2
                        // gives 248.8, minus a further 93.3 (1.5 × 62.2) for the named font gives
                        // 155.5.
                        if (inputName.length() == 1) {
                            textSize = textSize - fixTextSize - extSpace;
                        }

                        //初始文本大小
                        signDesignFragment.tvCreateDesignName.setTextSize(textSize);


                        signDesignFragment.tvCreateDesignName.setText(inputName);
                        // The keyboard is hidden so the rendered name is not covered.
                        DevicesUtil.hideSoftInput(signDesignFragment.activity);
                    } else {
                        //非VIP用户时
                        if (signDesignFragment.activity instanceof BaseNPCommonActivity) {
                            ((BaseNPCommonActivity) signDesignFragment.activity).showNeedVipDialog();
                        }
                    }
                }

                break;
            case R.id.tvChangeFontStyle:
                signDesignFragment.goActivity(FontMarketActivity.class);
                break;
            case R.id.btnWordImageCreate:
                signDesignFragment.goActivity(MakingWordImageActivity.class);
                break;
            case R.id.ivClearInputName:
                signDesignFragment.etInputName.setText("");
                break;
            case R.id.btnSaveCreate:
                try {
                    // Saving is refused when there is no bitmap or the TextView holds no text yet,
                    // which means create has not run.
                    Bitmap bitmap = signDesignFragment.tvCreateDesignName.getDrawingCache();

                    if (bitmap == null || !StringUtils.isNotEmpty(signDesignFragment.tvCreateDesignName.getText().toString())) {
                        LDialog.openMessageDialog("请先生成自己的艺术签名!", signDesignFragment.activity);
                        return;
                    }
                    // Writes the bitmap as a PNG under the key path_signDesign; an empty returned
                    // path skips the rest.
                    String filePath = BitmapReadUtils.savePng(bitmap, "path_signDesign");

                    if (StringUtils.isNotEmpty(filePath)) {
                        // Caching is switched off once saved, and the next create turns it on
                        // again.
                        signDesignFragment.tvCreateDesignName.setDrawingCacheEnabled(false);
                        signDesignFragment.new DoTask(filePath).execute();
                        // 更新
                        UserSystemUtils.getInstance().getSpUtils().editor.putString("home_widget_sign", filePath)
                                .apply();

                        UserSystemUtils.getInstance().updateHomeWidget();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LDialog.openMessageDialog("保存失败，请检查是否已经同意相关授权!", signDesignFragment.activity);
                }
                break;
            default:
                break;
        }
    }

}
