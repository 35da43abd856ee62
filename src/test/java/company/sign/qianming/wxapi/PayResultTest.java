/*
 * Covers both halves of the WeChat pay flow. WXPayEntryActivity receives a pay response and stores
 * its outcome in the pay_result_flag_wx preference, and MainActivity later reads that flag. A
 * stored true flag for a non-VIP user produces one order and a VIP user in the back end. The order
 * description depends on whether the tab-change path or the auto-login path handled it. Once the
 * user is VIP, the next pass through either path clears the flag and adds no second order.
 */
package company.sign.qianming.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.entity.OrderInfo;
import company.sign.qianming.ui.home.MainActivity;
import company.sign.qianming.ui.mine.MineTest;
import company.szkj.usersystem.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WeChat's pay answer; the next tab change or login turns the paid flag into a VIP with an order. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * The app's own preferences file, opened directly so tests can seed and read the pay flag.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences(ApplicationLL.SP_NAME, 0);
    }

    /** The intent WeChat starts the pay entry with: the response bundle, WeChat's token and the checksum. */
    private static Intent fromWeChat(int errCode) {
        // Only errCode is set. toBundle writes the response fields into the extras the entry
        // activity reads.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        // The checksum extra is built from the same content string, sdk version and package name
        // given in the other extras. Changing any of those here means changing the matching
        // argument too.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 638058496, "com.tencent.mm"));
    }

    /**
     * errCode 0 stores true and -1 stores false. The false check reads with default true, so it
     * passes only if false was actually written. The activity finishes in both cases.
     */
    @Test
    public void payEntryStoresResultAndCloses() {
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(0)).setup().get().isFinishing());
        assertTrue(sp.getBoolean("pay_result_flag_wx", false));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-1)).setup().get().isFinishing());
        assertFalse(sp.getBoolean("pay_result_flag_wx", true));
    }

    /**
     * Waits for the first order, then requires exactly one, so a repeated handling that adds a
     * duplicate fails here.
     */
    private static String onlyOrder(String imei) {
        TestSupport.waitFor(() -> MineTest.orders(imei).size() > 0);
        List<OrderInfo> orders = MineTest.orders(imei);
        assertEquals(1, orders.size());
        return orders.get(0).descript;
    }

    /**
     * With the flag set and a non-VIP user, creating MainActivity yields the 微信掉单暂补月卡 order, VIP
     * status and spentMoney 10 in the back end.
     */
    @Test
    public void tabChangeMakesPayerVip() {
        TestSupport.signApp();
        LoginUser user = TestSupport.userInBackEnd("13800000031", "pw", false);
        sp.edit().putBoolean("pay_result_flag_wx", true).commit();
        // MainActivity closes on the test's certificate; its first tab is chosen before that
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("微信掉单暂补月卡", onlyOrder(user.getObjectId()));
        assertTrue(MineTest.backEndUser().isVip);
        assertEquals(10, MineTest.backEndUser().spentMoney, 0);
        // a VIP's next tab change clears the flag
        ((RadioGroup) main.findViewById(R.id.main_bottom_btn_layout)).getChildAt(3).performClick();
        // The default of true in this read proves the flag was written as false.
        assertFalse(sp.getBoolean("pay_result_flag_wx", true));
        TestSupport.settle();
        // There is still one order after settling, so the clearing pass created none.
        assertEquals(1, MineTest.orders(user.getObjectId()).size());
    }

    /**
     * Clears the session and recreates MainActivity, which logs in again from the stored account
     * and password. The wait and the settle let the login and any work it starts finish.
     */
    private static void autoLogin() {
        ApplicationLL.instance.setLoginUser(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> ApplicationLL.instance.getLoginUser() != null);
        TestSupport.settle();
    }

    /**
     * Credentials and the flag are seeded together, so the first auto login both logs in and
     * handles the flag. The result is the 掉单暂补月卡 order, a VIP session user and a VIP back-end
     * user.
     */
    @Test
    public void loginMakesPayerVip() {
        TestSupport.signApp();
        LoginUser user = TestSupport.userInBackEnd("13800000032", "pw", false);
        sp.edit().putString("login_account", "13800000032").putString("login_password", "pw")
                .putBoolean("pay_result_flag_wx", true).commit();
        autoLogin();
        assertTrue(ApplicationLL.instance.getLoginUser().isVip);
        assertTrue(MineTest.backEndUser().isVip);
        assertEquals("掉单暂补月卡", onlyOrder(user.getObjectId()));
        // logging in again as a VIP clears the flag and adds no order
        autoLogin();
        assertFalse(sp.getBoolean("pay_result_flag_wx", true));
        assertEquals(1, MineTest.orders(user.getObjectId()).size());
    }
}
