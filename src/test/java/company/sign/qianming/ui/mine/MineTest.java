/*
 * Tests FragmentMine hosted in a plain FragmentActivity instead of MainActivity. The static
 * helpers keep the fragment's root view in root so that text, shown, click and icon can read views
 * by id. save, orders and dueRecord talk to BmobStore and block with waitFor until the listener
 * answers. Each test logs a user in with TestSupport.userInBackEnd and sets SystemConst flags
 * before starting the fragment, because the fragment reads that state when it is shown. VIP
 * results are checked both on screen and in the VipDueInfo record the fragment writes back.
 */
package company.sign.qianming.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.platform.utils.TimeUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.R;
import company.sign.qianming.SystemConst;
import company.sign.qianming.TestSupport;
import company.sign.qianming.entity.OrderInfo;
import company.sign.qianming.entity.VipDueInfo;
import company.sign.qianming.ui.mine.pay.ToMarketActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.USSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 个人中心 tab: login area, user card, VIP rows and expiry, the ten pinned click ids, pull-down, nickname. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Static so the helpers can reach it; startMine and the dialog checks reassign it, so it
     * points at whichever view was set last.
     */
    static View root;

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** FragmentMine added as MainActivity adds it, to a plain host: MainActivity closes on a test certificate. */
    public static FragmentMine startMine() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMine mine = new FragmentMine();
        // commitNow attaches the fragment synchronously, so getView is non-null right after;
        // settle then lets its loading finish.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine, null).show(mine).commitNow();
        TestSupport.settle();
        root = mine.getView();
        return mine;
    }

    static String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Clicks the view and returns the class name of the screen it opened, or null. */
    static String click(int id) {
        // Cleared first, so a screen started by an earlier click is not mistaken for this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        root.findViewById(id).performClick();
        TestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static int icon(int id) {
        // Compares icons by the drawable resource they were created from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The logged-in user's record as the back end holds it. */
    public static LoginUser backEndUser() {
        return BmobUser.getCurrentUser(LoginUser.class);
    }

    public static void save(BmobObject record) {
        final AtomicReference<String> id = new AtomicReference<>();
        record.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                // The objectId arrives only on success; a failed save leaves it null and the wait
                // times out.
                id.set(objectId);
            }
        });
        TestSupport.waitFor(() -> id.get() != null);
    }

    public static List<OrderInfo> orders(String imei) {
        final AtomicReference<List<OrderInfo>> found = new AtomicReference<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        // Orders are matched on the imei field, which these tests fill with the user's objectId.
        query.addWhereEqualTo("imei", imei);
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                found.set(list);
            }
        });
        TestSupport.waitFor(() -> found.get() != null);
        return found.get();
    }

    @Test
    public void loggedOutShowsLoginAreaAndOnlySettingsOpenWithoutLogin() {
        startMine();
        assertEquals(View.VISIBLE, shown(R.id.llUSLoginArea));
        assertEquals(View.GONE, shown(R.id.mine_vip_date_layout));
        // the ten ids of @OnClick by their numbers: tvSetting, tvRight; then the eight that need login
        assertEquals(USSettingActivity.class.getName(), click(2131296871));
        assertEquals(USSettingActivity.class.getName(), click(2131296866));
        for (int id : new int[]{2131296585, 2131296907, 2131296586, 2131296610, 2131296895, 2131296914,
                2131296604, 2131296607}) {
            // Reset on every round, so the toast checked belongs to this click.
            ShadowToast.reset();
            assertEquals(USLoginActivity.class.getName(), click(id));
            assertEquals("使用需要先登录噢，快去登录吧！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggedInShowsUserLevelAndVipState() {
        LoginUser user = TestSupport.userInBackEnd("13800000001", "pw1", false);
        // Set after login on the object the app holds as its login user; the fragment reads these
        // fields when it is shown.
        user.nickName = "老王";
        user.useCounts = 5;
        user.spentMoney = 300;
        // With initialized true, the upgrade row and VIP icon are shown; setting it false below
        // hides them.
        SystemConst.initialized = true;
        FragmentMine mine = startMine();
        assertEquals(View.GONE, shown(R.id.llUSLoginArea));
        assertEquals("老王", text(R.id.mine_user_name));
        assertEquals("5", text(R.id.mine_login_count));
        // 5 + 200 + 3 * 300 = 1105: level 4
        assertEquals("等级：Lv4 签名高手", text(R.id.mine_user_level));
        assertEquals(R.drawable.icon_vip_no, icon(R.id.mine_user_vip));
        assertEquals("设置", text(R.id.tvRight));
        assertEquals(View.VISIBLE, shown(R.id.llUpdateVip));
        assertEquals(USFeedBackActivity.class.getName(), click(2131296907));
        assertEquals(ToMarketActivity.class.getName(), click(2131296586));
        // While logged in, this id starts no activity.
        assertNull(click(2131296585));

        // charging off: no upgrade row, no VIP icon, and the VIP screen does not open
        SystemConst.initialized = false;
        // refreshUserInfo rereads the flags; without it the view keeps the earlier state.
        mine.refreshUserInfo();
        assertEquals(View.GONE, shown(R.id.llUpdateVip));
        assertEquals(View.GONE, shown(R.id.mine_user_vip));
        assertNull(click(2131296586));

        // a VIP, shown after pulling the page down; without orders the due row names the manual grant
        user.isVip = true;
        // Pulling down reloads the user, which is how the VIP flag set above reaches the screen.
        pullDown(root.findViewById(R.id.me_ptr_layout));
        TestSupport.waitFor(() -> "客服手动调整用户".equals(text(R.id.tvVipDue)));
        assertEquals(R.drawable.icon_vip, icon(R.id.mine_user_vip));
        assertEquals("你是尊贵的Vip", text(R.id.tvUpdateVip));
        assertEquals(View.INVISIBLE, shown(R.id.tvRight));
    }

    /** Drags the page down and lets go; the clock moves on until the header has scrolled back. */
    static void pullDown(View ptr) {
        // Event times start at the shadow clock's uptime and advance 20 ms per move, so the
        // gesture has a duration.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty moves of 30 px carry the finger from y = 10 down to 600.
        for (int y = 30; y <= 600; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
        // 300 steps of 10 ms move the shadow clock 3 s forward, running one task per step, so the
        // header's timed scroll back can complete.
        for (int i = 0; i < 300; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    static void input(String name) {
        ShadowToast.reset();
        // While logged in, this id opens the input dialog held in LDialog.dialog.
        root.findViewById(2131296914).performClick();
        Dialog dialog = LDialog.dialog;
        ((EditText) dialog.findViewById(R.id.platform_dialog_input)).setText(name);
        dialog.findViewById(R.id.okView).performClick();
        TestSupport.settle();
    }

    @Test
    public void nicknameIsCheckedAndSaved() {
        LoginUser user = TestSupport.userInBackEnd("13800000002", "pw2", false);
        user.nickName = "老王";
        LoginUser other = new LoginUser();
        other.nickName = "小李";
        save(other);
        startMine();
        ((TextView) root.findViewById(R.id.mine_user_name)).setText("");
        // The name view is emptied first, so seeing the stored name again shows that an empty
        // input restores it rather than saving it.
        input("");
        assertEquals("老王", text(R.id.mine_user_name));
        // 31 characters: three runs of ten plus one, one over the limit.
        input("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("昵称不能超过30个字!", ShadowToast.getTextOfLatestToast());
        input("小李");
        // Uniqueness is checked in BmobStore, where other was saved under this name.
        TestSupport.waitFor(() -> "该昵称已被使用，请换一个!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("老王", text(R.id.mine_user_name));
        input("小王");
        TestSupport.waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小王", text(R.id.mine_user_name));
        // The new name is stored both on screen and on the back end's current user.
        assertEquals("小王", backEndUser().nickName);

        // With forbidden set, the same click shows a message dialog that has no input field.
        SystemConst.forbidden = true;
        root.findViewById(2131296914).performClick();
        assertNull(LDialog.dialog.findViewById(R.id.platform_dialog_input));
        // root now points at the dialog, so text can read its message.
        root = LDialog.dialog.getWindow().getDecorView();
        assertEquals("服务暂时不可用，请稍后再试或联系客服!", text(R.id.dialog_content));
    }

    static void saveOrder(String imei, int days) {
        OrderInfo order = new OrderInfo();
        order.imei = imei;
        // buyVipDay is the number of days the order buys.
        order.buyVipDay = days;
        save(order);
    }

    static VipDueInfo dueRecord() {
        final AtomicReference<List<VipDueInfo>> found = new AtomicReference<>();
        new BmobQuery<VipDueInfo>().findObjects(new FindListener<VipDueInfo>() {
            @Override
            public void done(List<VipDueInfo> list, BmobException e) {
                found.set(list);
            }
        });
        TestSupport.waitFor(() -> found.get() != null);
        // Exactly one VipDueInfo record is expected for the logged-in user.
        assertEquals(1, found.get().size());
        return found.get().get(0);
    }

    /** Orders saved now (the stand-in stamps createdAt at save; a save cannot set an older one). */
    @Test
    public void ordersGiveDaysDueDateAndReminder() {
        LoginUser user = TestSupport.userInBackEnd("13800000011", "pw", true);
        // The user's objectId goes into imei; the order saved for another imei must not count.
        saveOrder(user.getObjectId(), 1);
        saveOrder(user.getObjectId(), 1);
        saveOrder(user.getObjectId(), 1);
        saveOrder("someone else", 100);
        startMine();
        // same-day orders: 1 + 1 + 1 days, due the day after
        TestSupport.waitFor(() -> "3天".equals(text(R.id.mine_vip_date)));
        Calendar due = Calendar.getInstance();
        // Three days run from the day after payment, so the due date lands four calendar days
        // ahead, close enough to trigger the reminder toast.
        due.add(Calendar.DAY_OF_MONTH, 4);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(due.getTime());
        assertEquals(date + "到期", text(R.id.tvVipDue));
        assertEquals(date + "到期", text(R.id.tvUpdateVipTip));
        assertEquals("会员快要到期了，为了不影响您的使用请尽快续费!", ShadowToast.getTextOfLatestToast());
        VipDueInfo info = dueRecord();
        assertEquals("会员还有4天到期", info.descript);
        assertFalse(info.isCloseVip);
    }

    /** Orders made 60, 50 and 10 days ago: each starts when the one before ends, leftover days carried on. */
    @Test
    public void chainedOrdersCarryLeftoverDays() throws Exception {
        LoginUser user = TestSupport.userInBackEnd("13800000013", "pw", true);
        for (int i = 0; i < 3; i++) {
            // Three 31-day orders, 93 days in total.
            saveOrder(user.getObjectId(), 31);
        }
        // move the saved records' createdAt back in the back-end stand-in's own store
        Field tables = BmobStore.class.getDeclaredField("TABLES");
        tables.setAccessible(true);
        Iterator<Map<String, Object>> rows = ((Map<String, Map<String, Map<String, Object>>>) tables.get(null))
                .get("OrderInfo").values().iterator();
        for (int ago : new int[]{60, 50, 10}) {
            // Written as a formatted string via TimeUtils.dateTimeFormat, ago days before the
            // current time.
            rows.next().put("createdAt", TimeUtils.dateTimeFormat.format(System.currentTimeMillis() - ago * 86400000L));
        }
        startMine();
        // Worked chain: the first order runs from day -60 to -29; the second, paid at -50, starts
        // at -29 and ends at +2; at the third payment, on day -10, 12 days are left, so it shows
        // 12 + 31 = 43 days and ends at +33, due one day later at +34.
        TestSupport.waitFor(() -> "43天".equals(text(R.id.mine_vip_date)));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 34);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(due.getTime()) + "到期", text(R.id.tvVipDue));
    }

    /** Past due: an old payment day handed to updateVipDate, as no saved order can carry one. */
    @Test
    public void pastDueClearsVipAndLeadsToVipScreen() {
        TestSupport.userInBackEnd("13800000012", "pw", true);
        FragmentMine mine = startMine();
        // 31 days from the payment day, plus the one-day offset seen above, give the due day shown
        // in both rows.
        FragmentMine.updateVipDate(mine, "2020-01-01 08:00:00", 31);
        assertEquals("31天", text(R.id.mine_vip_date));
        assertEquals("已于2020-02-02到期，尽快续费", text(R.id.tvVipDue));
        assertEquals("已于2020-02-02到期，尽快续费", text(R.id.tvUpdateVipTip));
        VipDueInfo info = dueRecord();
        assertEquals("会员已到期", info.descript);
        assertTrue(info.isCloseVip);
        // The fragment also clears isVip on the back end's user; that write is asynchronous, so
        // the test waits for it.
        TestSupport.waitFor(() -> !backEndUser().isVip);
        root = LDialog.dialog.getWindow().getDecorView();
        assertEquals("会员已到期，为了不影响您的使用请尽快续费!", text(R.id.dialog_content));
        // Ok starts the VIP screen, marks the dialog as shown and closes it, which leaves
        // LDialog.dialog null.
        assertEquals(ToMarketActivity.class.getName(), click(R.id.okView));
        assertTrue(mine.vipDialogShown);
        assertNull(LDialog.dialog);
    }
}
