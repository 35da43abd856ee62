/*
 * Keeps the signed-in user's account state in step with the Bmob backend and local
 * SharedPreferences: it loads remote configuration, checks login and VIP status, grants VIP for
 * points or for an unrecorded WeChat payment, and writes order records. The singleton and its
 * "sp_sign" SPUtils are shared by every caller. The static listener classes are the Bmob callbacks
 * these flows use. Config flags land in SystemConst and the current user lands in ApplicationLL,
 * so other code reads those rather than values returned from here. loadConfigInfo is expected to
 * run before isVipUser gives a per-user answer.
 */
package company.szkj.usersystem;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.framework.callback.OnLoadDataListener;
import com.framework.permission.AIPermission;
import com.framework.permission.PermissionCallback;
import com.framework.permission.PermissionItem;
import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.SystemConst;
import company.sign.qianming.common.IConstant;
import company.sign.qianming.common.NameData;
import company.sign.qianming.entity.ConfigInfo;
import company.sign.qianming.entity.OrderInfo;
import company.sign.qianming.widget.HomeWidget;

import java.util.ArrayList;
import java.util.List;

public class UserSystemUtils implements IConstant {

    public SPUtils spUtils = new SPUtils(ApplicationLL.appContext, "sp_sign");

    public static volatile UserSystemUtils instance;


    public UserSystemUtils() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static UserSystemUtils getInstance() {
        if (instance == null) {
            synchronized (UserSystemUtils.class) {
                if (instance == null) {
                    instance = new UserSystemUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 是否Vip用户
     */
    public boolean isVipUser() {
        // SystemConst.initialized is set from the config's adIsOpen in loadConfigInfo, so while it
        // is false every caller counts as VIP, even with nobody logged in.
        if (!SystemConst.initialized) {
            return true;
        }
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            return loginUser.isVip;
        }
        return false;
    }

    public SPUtils getSpUtils() {
        // The field is public and mutable, so it is recreated here if something has set it to
        // null.
        if (spUtils == null) {
            spUtils = new SPUtils(ApplicationLL.appContext, "sp_sign");
        }
        return spUtils;
    }

    public void loadConfigInfo(final OnLoadDataListener listener) {
        //先从内存中取Config
        if (ApplicationLL.instance.configInfo == null) {
            //读取sp中的是否评价过的
            SystemConst.pingJiaShown = spUtils.preferences.getBoolean("is_pingjia", false);
            //配置查询条件
            BmobQuery<ConfigInfo> query = new BmobQuery<>();
            //条件一
            query.addWhereEqualTo("version", "sign_600");
            //执行查询
            query.findObjects(new FindListener<ConfigInfo>() {
                // The callback runs after the network query. On success the first matching row is
                // cached, which stops later calls from querying again, and pingJiaShown becomes
                // the inverse of enableFreeUse. On an error or an empty result nothing is cached,
                // pingJiaShown is forced true and initialized keeps its old value. The listener is
                // told in every branch, so callers can't tell failure from success.
                @Override
                public void done(List<ConfigInfo> list, BmobException e) {
                    if (e == null && list.size() > 0){
                        ConfigInfo configInfo = list.get(0);
                        ApplicationLL.instance.configInfo = configInfo;
                        //是否开启广告
                        SystemConst.initialized = configInfo.adIsOpen;
                        //是否开启免费使用时长
                        if (!configInfo.enableFreeUse){
                            SystemConst.pingJiaShown = true;
                        }else {
                            SystemConst.pingJiaShown = false;
                        }
                        if (listener == null) {
                            return;
                        }
                        listener.onLoad();
                    }else {
                        SystemConst.pingJiaShown = true;
                        if (listener == null) {
                            return;
                        }
                        listener.onLoad();
                    }
                }
            });
        } else {
            if (listener == null) {
                return;
            }
            listener.onLoad();
        }
    }

    /**
     * 检测登录
     */
    public boolean checkLogin(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because context may be an application context, which
        // Android only lets start activities into a new task.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser == null) {
            Intent intent = new Intent(context, USLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AlertUtil.showLongToast(context, "使用需要先登录噢，快去登录吧！");
            return false;
        }
        return true;
    }

    /**
     * 处理登录的WxPay支付结果
     */
    public void handleWxPayResult(final LoginUser loginUser, SPUtils sp_utils) {
        // When the stored WeChat flag is set and the user is not yet VIP, the user is changed in
        // memory only; the caller must save it, as LoginListener does with its following update.
        // In every other case the flag is written back to false.
        if (sp_utils != null) {
            boolean pay_wx_result = sp_utils.preferences.getBoolean("pay_result_flag_wx", false);
            if (pay_wx_result && !loginUser.isVip) {
                loginUser.isVip = true;
                loginUser.spentMoney += 10;
                //增加订单记录
                saveExchangeOrder(loginUser, "掉单暂补月卡", 10, 31);
            } else {
                sp_utils.editor.putBoolean("pay_result_flag_wx", false).apply();
            }
        }
    }

    /**
     * 登出
     */
    public void logout(Context context) {
        // Clearing is_auto_login stops the next launch from signing the user in again after the
        // in-memory user is dropped.
        ApplicationLL.instance.setLoginUser(null);
        getSpUtils().editor.putBoolean("is_auto_login", false).apply();
        Intent intent = new Intent(context, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 刷新一下首页的widget数据
     */
    public void updateHomeWidget() {
        Context context = ApplicationLL.appContext;
        //刷新一下首页的widget的数据
        int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, HomeWidget.class));
        // Sending ACTION_APPWIDGET_UPDATE with every placed HomeWidget id makes the provider
        // redraw each instance. An empty id array still sends the broadcast.
        Intent updateWidgetIntent = new Intent(context, HomeWidget.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(updateWidgetIntent);
    }

    /**
     * 请求存储权限
     */
    public void requestStoragePermission(final Activity activity, final OnLoadDataListener onLoadDataListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // When the agreement dialog is shown, the permission request is skipped and the listener
        // is never called.
        if (showAgreementDialogIfNeeded(activity)) return;
        ArrayList<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.permission_storage), R.drawable.permission_ic_storage));
        AIPermission aiPermission = new AIPermission(activity);
        aiPermission.permissionItems = permissionItems;
        aiPermission.title = "权限申请提示";
        aiPermission.message = "为了能正常的缓存图片,字体文件在本地，我们需要您开启以下权限";
        aiPermission.styleId = R.style.PermissionDefaultNormalStyle;
        aiPermission.requestPermissions(new PermissionCallback() {
            @Override
            public void onClose() {

            }

            /**
             * 已经授权
             */
            @Override
            public void onGuarantee(String permission, int position) {
            }

            /**
             * 拒绝授权
             */
            @Override
            public void onDeny(String permission, int position) {
            }

            // onFinish calls the listener whether the permission was granted or refused, so the
            // caller must check the permission itself before writing files.
            @Override
            public void onFinish() {
                if (onLoadDataListener != null) {
                    onLoadDataListener.onLoad();
                }
            }
        });
    }

    /**
     * 保存一条兑换订单记录
     */
    public final void saveExchangeOrder(LoginUser user, String desc, double money, int day) {

        // The order id, status, payment flag and channel are fixed values; only the description,
        // amount, days and user fields change between calls.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oderId = "2222222222222";
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = money;
        orderInfo.buyVipDay = day;
        orderInfo.isZfb = true;
        orderInfo.descript = desc;
        orderInfo.downloadChannel = "sign_600_hw";

        String name = user.nickName;
        // A random name fills in for users without a nickname. The user's Bmob objectId is stored
        // in the imei field, which ties the order to the account.
        name = name == null ? NameData.getInstance().randomName() : name;
        orderInfo.nickName = name;
        orderInfo.imei = user.getObjectId();

        // OrderSaveListener ignores the result, so a failed save is not reported or retried.
        orderInfo.save(new OrderSaveListener());
    }

    /**
     * 倒序拼接字符串，在前三个字符后插入一个随机字符，首尾再各加一个随机字符
     */
    @NonNull
    public String encodeString(String text) {
        // Each of the three random indices picks one character from the alphabet: one for the
        // head, one inserted after three characters, and one for the end. The alphabet is 64
        // characters long, matching the bound passed to randomInt.
        int num1 = NameData.getInstance().randomInt(64);
        int num2 = NameData.getInstance().randomInt(64);
        int num3 = NameData.getInstance().randomInt(64);
        String alphabet = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.";
        String head = new StringBuilder().append(alphabet.charAt(num1)).toString();
        String link = new StringBuilder().append(alphabet.charAt(num2)).toString();
        String end = new StringBuilder().append(alphabet.charAt(num3)).toString();
        String encoded = "";
        // The input is read from its last character to its first, so the output is the reverse.
        // Example: "abcde" builds "e", "ed", "edc", becomes "edcL" with the link character L, then
        // "edcLb" and "edcLba", and the result is head + "edcLba" + end.
        for (int i = text.length() - 1; i >= 0; i--) {
            encoded = new StringBuilder(encoded).append(text.charAt(i)).toString();
            int length = encoded.length();
            // The check fires only once, when the reversed text first reaches three characters.
            // Input shorter than three characters gets no link character, and empty input returns
            // just head + end.
            if (length == 3) {
                encoded = encoded + link;
            }
        }
        return head + encoded + end;
    }

    /**
     * Spends 1000 points for VIP with no balance check, then records a 31-day order and notifies
     * the listener once the server replies.
     */
    public void toBeVipExchange(OnLoadDataListener listener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.integral -= 1000;

            // The callback ignores the update error, so the order is saved and the listener called
            // even if the server rejected the change.
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.oderId = "2222222222222";
                    orderInfo.orderStatus = "成功兑换";
                    orderInfo.money = 1.0;
                    orderInfo.buyVipDay = 31;
                    orderInfo.isZfb = true;
                    orderInfo.descript = "金币兑换月Vip";
                    orderInfo.downloadChannel = "sign_600_hw";
                    orderInfo.nickName = loginUser != null ? loginUser.nickName : NameData.getInstance().randomName();
                    orderInfo.imei = loginUser.getObjectId();
                    orderInfo.save(new OrderSaveListener());
                    if (listener != null) {
                        listener.onLoad();
                    }
                }
            });
            // Runs right after the update is sent, so the changed user is current locally before
            // the server answers; the callback sets the same object again.
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    public interface OnUpdateHeadListener {
    }

    /**
     * The stored "isFirstShow" flag defaults to false. When it is set, the dialog is shown and
     * true tells the caller to stop its own action.
     */
    public boolean showAgreementDialogIfNeeded(final Activity activity) {
        boolean isFirstShow = getSpUtils().preferences.getBoolean("isFirstShow", false);
        if (isFirstShow) {
            LDialog.openMessageDialog("马上去同意", "不同意", "温馨提示",
                    "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限...",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancleView://不同意
                                    LDialog.closeLDialog();
                                    break;

                                case R.id.okView://去同意相关协议和权限
                                    LDialog.closeLDialog();
                                    // Resetting isCanShow to 0 before opening USFirstAlertActivity
                                    // lets that screen ask for agreement again. The write goes
                                    // through the field rather than getSpUtils.
                                    spUtils.editor.putInt("isCanShow", 0).apply();
                                    Intent intent = new Intent(activity, USFirstAlertActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                    break;
                            }
                        }
                    }, activity);
            return true;
        }
        return false;
    }

    /**
     * 更新结果不处理
     */
    public static class IgnoredUpdateListener extends UpdateListener {
        public IgnoredUpdateListener() {
        }

        /**
         * Used where the outcome of an update doesn't matter; errors are dropped.
         */
        @Override
        public void done(BmobException e) {
        }
    }

    /**
     * 用户信息更新成功后保存为当前登录用户并通知listener
     */
    public static class UserUpdateListener extends UpdateListener {
        public final double amount;
        public final LoginUser user;
        public final OnLoadDataListener listener;

        public UserUpdateListener(LoginUser loginUser, double amount, OnLoadDataListener listener) {
            this.user = loginUser;
            this.amount = amount;
            this.listener = listener;
        }

        @Override
        public void done(BmobException e) {
            // On failure the current user and the listener are left untouched, so callers only
            // hear about success. The amount passed in is kept but not read here.
            if (e != null) {
                AlertUtil.showLongToast(null, "更新失败，请稍后再试！");
                return;
            }
            ApplicationLL.instance.setLoginUser(this.user);
            if (this.listener != null) {
                this.listener.onLoad();
            }
        }
    }

    /**
     * 更新头像结果提示
     */
    public static class HeadUpdateListener extends UpdateListener {
        public HeadUpdateListener() {
        }

        @Override
        public void done(BmobException e) {
            // A null context is passed to the toast helper, so it shows no matter which screen is
            // open.
            AlertUtil.showLongToast(null, e == null ? "更新头像成功!" : "更新头像失败!");
        }
    }

    /**
     * 订单记录保存结果
     */
    public static class OrderSaveListener extends SaveListener<String> {
        public OrderSaveListener() {
        }

        public void onSaveComplete() {
        }

        /**
         * Every save outcome, including an error, ends in onSaveComplete, which is empty by
         * default.
         */
        @Override
        public void done(String objectId, BmobException e) {
            onSaveComplete();
        }
    }

    /**
     * 自动登录应答：更新登录次数、版本和机型，处理微信支付结果后保存为当前登录用户
     */
    public static class LoginListener extends SaveListener<LoginUser> {
        public final Context context;
        public final UserSystemUtils utils;
        public final SPUtils spUtils;

        public LoginListener(UserSystemUtils userSystemUtils, Context context, SPUtils spUtils) {
            this.context = context;
            this.spUtils = spUtils;
            this.utils = userSystemUtils;
        }

        /**
         * A failed login does nothing here: the current user stays as it was and no message is
         * shown.
         */
        public void done(BmobException e) {
            if (e == null) {
                final LoginUser loginUser = BmobUser.getCurrentUser(LoginUser.class);
                loginUser.useCounts++;
                loginUser.downloadChannel = "sign_600_hw";
                loginUser.currentVersion = PkgUtil.getVersion(this.context);
                loginUser.mobileName = Build.BRAND + "_" + Build.MODEL;
                // The WeChat payment check runs before the update so that any VIP grant is saved
                // in the same server write as the login counters.
                this.utils.handleWxPayResult(loginUser, this.spUtils);
                loginUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        // after a failed update, the user as the server keeps it
                        ApplicationLL.instance.setLoginUser(e == null ? loginUser : BmobUser.getCurrentUser(LoginUser.class));
                    }
                });
            }
        }

        @Override
        public void done(LoginUser user, BmobException e) {
            done(e);
        }
    }

    /**
     * 补记微信掉单：用户更新后保存一条月卡订单
     */
    public static class LostWxOrderListener extends UpdateListener {
        public final UserSystemUtils utils;
        public final LoginUser user;

        public LostWxOrderListener(UserSystemUtils userSystemUtils, LoginUser loginUser) {
            this.user = loginUser;
            this.utils = userSystemUtils;
        }

        /**
         * The order is saved whether or not the user update succeeded, since the error argument is
         * never checked.
         */
        @Override
        public void done(BmobException e) {
            this.utils.saveExchangeOrder(user, "微信掉单暂补月卡", 10.0d, 31);
        }
    }
}
