/*
 * Shows the signed-in user's profile page: nickname, use count, a level worked out from usage and
 * spending, VIP badge, and days left on VIP with its due date. refreshUserInfo runs on lazy load
 * and on pull-to-refresh; it caches loginUser from ApplicationLL, fills the views and, for VIP
 * users, queries the user's OrderInfo records to work out the remaining days, which updateVipDate
 * turns into a due date, reminders and VipDueInfo records. Renaming goes from onClick through a
 * Bmob nickname lookup to handler, which writes the new name. The flags vipDialogShown and
 * vipDueSaved last for the fragment's lifetime and keep the expiry dialog and the saved record
 * from repeating.
 */
package company.sign.qianming.ui.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.utils.StringOperationUtil;
import com.vellatec.platform.utils.TimeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.SystemConst;
import company.sign.qianming.base.ABaseFragment;
import company.sign.qianming.common.GlideUtils;
import company.sign.qianming.common.IConstant;
import company.sign.qianming.entity.OrderInfo;
import company.sign.qianming.entity.VipDueInfo;
import company.sign.qianming.ui.mine.pay.ToMarketActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.USSettingActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人中心
 */
public class FragmentMine extends ABaseFragment {

    public static final int EMPTY_FLAG = 0;

    @ViewInject(R.id.mine_user_level)
    private TextView mine_user_level;
    @ViewInject(R.id.mine_user_name)
    private TextView mine_user_name;
    @ViewInject(R.id.mine_login_count)
    private TextView mine_login_count;
    @ViewInject(R.id.mine_user_vip)
    private ImageView mine_user_vip;
    @ViewInject(R.id.mine_vip_date_layout)
    private LinearLayout mine_vip_date_layout;
    @ViewInject(R.id.mine_vip_date_line)
    private View mine_vip_date_line;
    @ViewInject(R.id.mine_vip_date)
    private TextView mine_vip_date;
    @ViewInject(R.id.mine_click_to_edit_imageview)
    private ImageView mine_click_to_edit_imageview;
    @ViewInject(R.id.llUpdateVip)
    private LinearLayout llUpdateVip;
    @ViewInject(R.id.tv_mine_nickname)
    private TextView tv_mine_nickname;
    @ViewInject(R.id.me_ptr_layout)
    private PtrClassicFrameLayout ptrLayout;
    @ViewInject(R.id.me_scroll_view)
    private ScrollView mScrollView;
    @ViewInject(R.id.llUSLoginArea)
    private LinearLayout llUSLoginArea;
    @ViewInject(R.id.tvVipDue)
    private TextView tvVipDue;
    @ViewInject(R.id.tvUpdateVip)
    private TextView tvUpdateVip;
    @ViewInject(R.id.tvUpdateVipTip)
    private TextView tvUpdateVipTip;

    /**
     * Replaced on every refreshUserInfo call; handler and saveVipDueInfo read this cached copy
     * rather than asking ApplicationLL again.
     */
    public LoginUser loginUser;
    /**
     * Set only when the user presses OK on the expiry dialog, so the dialog opens again on every
     * refresh until then.
     */
    public boolean vipDialogShown = false; //是否已经弹窗提示过VIP到期

    /**
     * Set in the save callback whether or not the save failed, so at most one VipDueInfo record is
     * written per fragment instance once a save has returned.
     */
    public boolean vipDueSaved = false;

    /**
     * Receives the nickname lookup result from the Bmob callback in onClick; it is bound to the
     * looper of the thread that builds the fragment, so the view updates below run there. what 0
     * means the name is taken and what 1 means it may be used, with obj holding the new name.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        AlertUtil.showLongToast(activity, activity.getResources().getString(R.string.mine_nickname_has));
                        break;
                    case 1:
                        // The name is set locally before the update; if the update fails,
                        // loginUser keeps the new name while the view still shows the old one.
                        if (loginUser != null) {
                            loginUser.setNickName(msg.obj.toString());
                            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        mine_user_name.setText(new StringBuilder("").append(loginUser.nickName).toString());
                                        AlertUtil.showLongToast(activity, activity.getResources().getString(R.string.update_success));
                                    } else {
                                        AlertUtil.showLongToast(activity, activity.getResources().getString(R.string.update_failed));
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        }
    };


    /**
     * Binds this method to the listed view IDs; the cases below decide what each one does.
     */
    @OnClick({2131296604, 2131296914, 2131296586, 2131296610, 2131296895, 2131296607, 2131296585, 2131296871,
            2131296907, 2131296866})
    private void onClick(View v) {
        // The settings entries are checked before the login check, so they open even when no user
        // is signed in.
        if (v.getId() == R.id.tvRight || v.getId()==R.id.tvSetting){
            goActivity(USSettingActivity.class);
            return;
        }
        // Every other action needs a signed-in user; checkLogin handles the signed-out case itself
        // and this method then stops.
        if (!ApplicationLL.getUserSystemUtils().checkLogin(activity)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_feedback:
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.llUpdateVip:
            case R.id.mine_user_vip:
            case R.id.tvVipDue:
                // The market page opens only once SystemConst.initialized is true, the same flag
                // that decides whether refreshUserInfo shows the upgrade views.
                if (SystemConst.initialized)
                    goActivity(ToMarketActivity.class);
                break;

            case R.id.tv_mine_nickname:
                if (SystemConst.forbidden) {
                    LDialog.openMessageDialog(resources.getString(R.string.vip_service_error_tip), false, activity);
                    return;
                }
                LDialog.openInPutMessageDialog(resources.getString(R.string.mine_nickname_tip), new LDialog.OnInputListener() {
                    @Override
                    public void setDialogContent(final String content) {
                        // Blank input changes nothing and only redraws the name already stored on
                        // loginUser.
                        if (StringOperationUtil.isNotEmpty(content)) {
                            if (content.length() > 30){
                                AlertUtil.showLongToast(activity, activity.getResources().getString(R.string.mine_nickname_max_tip));
                                return;
                            }
                            BmobQuery<LoginUser> query = new BmobQuery<>();
                            // Looks for any user already holding this exact nickname; a non-empty
                            // result rejects the name.
                            query.addWhereEqualTo("nickName", content);
                            query.findObjects(new FindListener<LoginUser>() {
                                @Override
                                public void done(List<LoginUser> list, BmobException e) {
                                    Message msg = new Message();
                                    msg.obj = content;
                                    if (e == null) {
                                        if (list.size() > 0) {
                                            msg.what = 0;
                                        } else {
                                            msg.what = 1;
                                        }
                                    } else {
                                        // A failed lookup is treated like a free name (what 1), so
                                        // the rename still goes ahead when the query errors.
                                        e.getMessage();
                                        e.getErrorCode();
                                        msg.what = 1;
                                    }
                                    handler.sendMessage(msg);
                                }
                            });
                        } else {
                            if (loginUser != null) {
                                mine_user_name.setText(new StringBuilder("").append(loginUser.nickName).toString());
                            }
                        }
                    }

                    @Override
                    public void setDissmiss() {
                    }
                }, activity);
                break;

            default:
                break;
        }
    }

    @Override
    public void initViews(View view) {
        bindHeadViews(view);
        setHeadBackgroundColor(resources.getColor(R.color.theme_color));
        // Pull-to-refresh starts only when the scroll view is at its top, and each refresh reloads
        // the whole page.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshUserInfo();
            }
        });
    }

    public void refreshUserInfo() {
        setTitle(resources.getString(R.string.mine_title));
        GlideUtils.loadHeadImage(activity, R.drawable.icon_default_head, mine_click_to_edit_imageview, SizeUtils.dp2px(activity, 90));
        loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            llUSLoginArea.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(loginUser.nickName)) {
                if (mine_user_name != null)
                    mine_user_name.setText(new StringBuilder("").append(loginUser.nickName).toString());
            }

            if (mine_login_count != null)
                mine_login_count.setText(new StringBuilder("").append(loginUser.useCounts).toString());
            // Example: useCounts 50 and spentMoney 10 give 50 + 200 + 30 = 280, which is level 3.
            // Because of the fixed 200, a user with a non-negative count and spend starts at level
            // 3.
            LoginUser user = ApplicationLL.instance.getLoginUser();
            if (mine_user_level != null && user != null) {
                int level;
                int totalCount = user.useCounts + 200 + (int) (3.0 * user.spentMoney);
                if (totalCount < 10) {
                    level = 1;
                } else if (totalCount >= 10 && totalCount < 100) {
                    level = 2;
                } else if (totalCount >= 100 && totalCount < 1000) {
                    level = 3;
                } else if (totalCount >= 1000 && totalCount < 10000) {
                    level = 4;
                } else if (totalCount >= 10000 && totalCount < 100000) {
                    level = 5;
                } else {
                    level = 6;
                }
                // Titles are read from the end of IConstant.titles, so level 1 takes the last
                // entry and level 6 takes the sixth from the end; the array needs at least six
                // entries.
                mine_user_level.setText(activity.getString(R.string.mine_level, String.valueOf(level), IConstant.titles[IConstant.titles.length - level]));
            }

            if (loginUser.isVip) {
                rightView.setVisibility(View.INVISIBLE);
                mine_user_vip.setImageResource(R.drawable.icon_vip);
                tvUpdateVip.setText("你是尊贵的Vip");
            } else {
                mine_user_vip.setImageResource(R.drawable.icon_vip_no);
                if (SystemConst.initialized){
                    if (rightView!=null){
                        rightView.setVisibility(View.VISIBLE);
                        rightView.setText("设置");
                    }
                    llUpdateVip.setVisibility(View.VISIBLE);
                    mine_user_vip.setVisibility(View.VISIBLE);
                }else{
                    llUpdateVip.setVisibility(View.GONE);
                    mine_user_vip.setVisibility(View.GONE);
                }
            }
            tvVipDue.setVisibility(View.GONE);
            mine_vip_date_line.setVisibility(View.VISIBLE);
            mine_vip_date_layout.setVisibility(View.VISIBLE);
            /**
             * 更新到期时间
             */
            if (!SystemConst.forbidden && loginUser.isVip) {
                BmobQuery<OrderInfo> query = new BmobQuery<>();
                query.addWhereEqualTo("imei", ApplicationLL.instance.loginUser != null ? ApplicationLL.instance.loginUser.getObjectId() : "");
                // Orders come back oldest first, and the carry-over loop below depends on that
                // order.
                query.order("createdAt");
                query.findObjects(new FindListener<OrderInfo>() {
                    @Override
                    public void done(List<OrderInfo> list, BmobException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0) {
                                int size = list.size();
                                if (size == 1) {
                                    OrderInfo info = list.get(0);
                                    updateVipDate(FragmentMine.this, info.getCreatedAt(), info.buyVipDay);
                                } else {
                                    // d carries the unused days from earlier orders into later
                                    // ones. Each step takes the whole days between two orders off
                                    // the earlier order's days plus the carry, never going below
                                    // zero. Example: a 30-day order followed 10 days later by
                                    // another 30-day order leaves 30 + 0 - 10 = 20 days, so the
                                    // last order counts as 30 + 20 = 50 days.
                                    long d = 0;
                                    OrderInfo o1 = null, o2 = null;
                                    for (int i = 0; i < size; i++){
                                        o1 = list.get(i);
                                        if (i + 1 < size){
                                            o2 = list.get(i + 1);

                                            long l1 = -1, l2 = -1, oneday = 1000 * 60 * 60 * 24;
                                            try {
                                                // If a timestamp fails to parse it stays -1, so the
                                                // gap between the two orders comes out far too large
                                                // or too small.
                                                l1 = TimeUtils.dateTimeFormat.parse(o1.getCreatedAt()).getTime();
                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                l2 = TimeUtils.dateTimeFormat.parse(o2.getCreatedAt()).getTime();
                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                            long temp = (l2 - l1) / oneday;
                                            temp = o1.buyVipDay + d - temp;
                                            if (temp < 0)
                                                temp = 0;
                                            d = temp;
                                        }
                                    }
                                    OrderInfo info = list.get(size - 1);
                                    updateVipDate(FragmentMine.this, info.getCreatedAt(), (int)(info.buyVipDay + d));
                                }
                            } else {
                                // A VIP with no orders at all gets this note and no due date.
                                tvVipDue.setText("客服手动调整用户");
                                tvVipDue.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        } else {
            mine_vip_date_line.setVisibility(View.GONE);
            mine_vip_date_layout.setVisibility(View.GONE);
            llUSLoginArea.setVisibility(View.VISIBLE);
        }
        // Called as soon as the views are filled, so the spinner stops before the order query
        // returns.
        ptrLayout.refreshComplete();
    }

    /**
     * Static, so it works only through the fragment passed in; the order callback passes
     * FragmentMine.this. pay_day is the creation time of the latest order and buyVipDay is the
     * total number of days counted from it.
     */
    public static void updateVipDate(FragmentMine fragment, String pay_day, int buyVipDay) {
        fragment.mine_vip_date.setText(buyVipDay + "天");
        long l = -1;
        try {
            l = TimeUtils.dateTimeFormat.parse(pay_day).getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Date d = new Date(l);
        if (buyVipDay > 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Calendar is lenient by default, so a day of the month past the month's end rolls
            // into the following month. Example: day 28 of a 30-day month plus 5 + 1 becomes day 4
            // of the next month. The extra day means the purchase day itself does not count.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + buyVipDay + 1);
            String dueDate = TimeUtils.dateFormat.format(new Date(c.getTimeInMillis()));
            if (!TextUtils.isEmpty(dueDate)) {
                fragment.tvVipDue.setText(dueDate + "到期");
                fragment.tvUpdateVipTip.setText(dueDate + "到期");
                fragment.tvVipDue.setVisibility(View.VISIBLE);
                // Both dates are reduced to whole days in yyyyMMdd form, so the time of day does
                // not affect the count. This requires dueDate to read as yyyyMMdd once its dashes
                // are removed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                long l2 = Long.parseLong(sdf.format(new Date()));
                long wait = Math.round((sdf.parse(dueDate.replace("-", ""), new ParsePosition(0)).getTime() - sdf.parse(String.valueOf(l2), new ParsePosition(0)).getTime()) / 86400000.0);
                // wait counts the whole days until the due date: 2 to 4 gives a reminder, 0 or
                // less means expired, and exactly 1 or 5 or more only shows the due date.
                if (wait > 1 && wait < 5) {
                    AlertUtil.showLongToast(fragment.activity, "会员快要到期了，为了不影响您的使用请尽快续费!");
                    fragment.saveVipDueInfo("会员还有" + wait + "天到期", false);
                } else if (wait < 1) {
                    // Called with true, which also clears the VIP flag on the user, as
                    // saveVipDueInfo shows.
                    fragment.saveVipDueInfo("会员已到期", true);
                    fragment.tvVipDue.setText("已于" + dueDate + "到期，尽快续费");
                    fragment.tvUpdateVipTip.setText("已于" + dueDate + "到期，尽快续费");
                    fragment.tvVipDue.setVisibility(View.VISIBLE);
                    if (!fragment.vipDialogShown) {
                        LDialog.openMessageDialog(null, "会员已到期，为了不影响您的使用请尽快续费!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.okView) {
                                    fragment.vipDialogShown = true;
                                    LDialog.closeLDialog();
                                    fragment.goActivity(ToMarketActivity.class);
                                }
                            }
                        }, fragment.activity);
                    }
                }
            }
        } else {
            // A total of zero or fewer days, which the carry-over can produce, is shown as a
            // manually adjusted account rather than as expired.
            fragment.mine_vip_date.setText("未到期");
            fragment.tvVipDue.setText("客服手动调整用户");
            fragment.tvVipDue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_center_view;
    }

    @Override
    public void lazyLoad() {
        refreshUserInfo();
    }

    /**
     * Records a VipDueInfo entry for the current user and, when clearVipTag is true, also sets
     * isVip to false locally and on the server. loginUser must already be set by refreshUserInfo,
     * because spentMoney and getObjectId are read before any null check.
     */
    public void saveVipDueInfo(String desc, boolean clearVipTag){
        // Once a save callback has run, any later call returns here, including the one that would
        // clear the VIP flag.
        if (vipDueSaved) return;
        // Written as a negated comparison, so a spentMoney of NaN, if the field is floating point,
        // also skips the save.
        if (!(loginUser.spentMoney >= 0)) return;
        VipDueInfo info = new VipDueInfo();
        info.imei = loginUser.getObjectId();
        info.descript = desc;
        info.nickName = loginUser != null ? loginUser.nickName : "";
        info.buyVipDay = loginUser != null ? loginUser.remainUseDay : 0;
        info.money = loginUser != null ? loginUser.spentMoney : 0;
        info.isCloseVip = clearVipTag;
        info.save(new SaveListener(){
            // Lets the anonymous listener set the fragment's flag through a method of its own; the
            // flag is set even when e reports a failed save.
            void setVipSaved() {
                vipDueSaved = true;
            }

            @Override
            public void done(Object s, BmobException e) {
                setVipSaved();
            }
        });
        // The VIP flag is cleared without waiting for the record above to save; the update result
        // is ignored, so a failed update leaves the server flag set while this copy reads false.
        if (clearVipTag && loginUser != null) {
            loginUser.isVip = false;
            loginUser.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                }
            });
        }
    }
}
