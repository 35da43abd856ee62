/*
 * Drives ToMarketActivity under Robolectric against a local WxOrderServer, whose URL each test
 * publishes through the wx.order.url system property, and checks the price note, the WeChat pay
 * button and the points exchange. setUp resets shared app state with TestSupport.freshStart,
 * starts the server and seeds a ConfigInfo with vipMoney 10. tearDown stops the server and clears
 * the property. WeChat counts as present only after installWeChat registers a package in the
 * shadow PackageManager. Toasts and started activities are read back through Robolectric shadows.
 */
package company.sign.qianming.ui.mine.pay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.entity.ConfigInfo;
import company.sign.qianming.entity.OrderInfo;
import company.sign.qianming.ui.mine.MineTest;
import company.sign.qianming.ui.sign.font.FontMarketActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.WxOrderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP screen: price note, WeChat pay against the order stand-in, and 1000 points for a month. */
@RunWith(RobolectricTestRunner.class)
public class ToMarketActivityTest {

    /**
     * Failure toast for both the rejected-order path and the missing-configuration path.
     */
    private static final String FAILED = "下单失败，请稍后再试!";
    /**
     * The class that installWeChat writes into the package metadata; the prepay test expects the
     * started pay intent to target exactly this class.
     */
    private static final String PAY_ENTRY = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";
    private WxOrderServer server;
    /**
     * Shadow of the application, used to peek at and pop activities started by any screen during a
     * test.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws IOException {
        TestSupport.freshStart();
        server = WxOrderServer.start();
        // Set before any activity is built so order requests reach this test's server.
        System.setProperty("wx.order.url", server.url());
        ApplicationLL.instance.configInfo = new ConfigInfo();
        ApplicationLL.instance.configInfo.vipMoney = 10;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wx.order.url");
    }

    /** WeChat installed; its manifest names its pay entry. */
    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
        // Without this registration the pay button stops at the install-WeChat toast and never
        // posts an order.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ToMarketActivity start() {
        return Robolectric.buildActivity(ToMarketActivity.class).setup().get();
    }

    private static void tap(ToMarketActivity activity, int id) {
        // Clears earlier toasts, so after the click the latest toast is the one this click
        // produced, or null if it produced none.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsPriceNoteAndPayNeedsWeChat() {
        ToMarketActivity activity = start();
        assertEquals(activity.getString(R.string.vip_service_price_wx), activity.tvVipPriceNote.getText().toString());
        tap(activity, R.id.btnWxPay);
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOrder());
    }

    @Test
    public void unpaidOrderFails() {
        installWeChat();
        ToMarketActivity activity = start();
        // Changed after the activity is built, yet the posted total_amount is "12", so the price
        // is read when the button is tapped.
        ApplicationLL.instance.configInfo.vipMoney = 12;
        tap(activity, R.id.btnWxPay);
        // The order is posted asynchronously, so the test polls for the failure toast; prepay
        // issuing is off on the server here.
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = JsonParser.parseString(server.lastOrder()).getAsJsonObject();
        assertEquals("12", order.get("total_amount").getAsString());
        assertNull(app.peekNextStartedActivity());

        // without the configuration nothing is posted
        String posted = server.lastOrder();
        // With configInfo null the failure toast appears at once, and after settling lastOrder
        // still equals the earlier post, so no request went out.
        ApplicationLL.instance.configInfo = null;
        tap(activity, R.id.btnWxPay);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(posted, server.lastOrder());
    }

    @Test
    public void prepayOrderSendsPayReqToWeChat() {
        installWeChat();
        // Makes the server answer with a prepay id, which the activity forwards to the WeChat pay
        // entry.
        server.setIssuePrepay(true);
        tap(start(), R.id.btnWxPay);
        TestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent pay = app.getNextStartedActivity();
        assertEquals(PAY_ENTRY, pay.getComponent().getClassName());
        String orderNo = JsonParser.parseString(server.lastOrder()).getAsJsonObject().get("orderNo").getAsString();
        // The expected prepay id is "wx" followed by the orderNo the activity posted.
        assertEquals("wx" + orderNo, pay.getStringExtra("_wxapi_payreq_prepayid"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thousandPointsBuyAMonth() {
        ToMarketActivity activity = start();
        // With no login user the exchange opens USLoginActivity.
        tap(activity, R.id.btnExchangeVip);
        assertEquals(USLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        LoginUser user = TestSupport.userInBackEnd("13800000021", "pw", false);
        // 999 is one short of the 1000 points the exchange requires.
        user.integral = 999;
        tap(activity, R.id.btnExchangeVip);
        assertEquals("积分不足1000，暂时无法兑换!", ShadowToast.getTextOfLatestToast());
        // 1500 passes; afterwards the backend user is VIP with 500 points left and has one order
        // worth 31 VIP days.
        user.integral = 1500;
        tap(activity, R.id.btnExchangeVip);
        TestSupport.waitFor(() -> "兑换成功，已开通一个月会员!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertTrue(MineTest.backEndUser().isVip);
        assertEquals(500, MineTest.backEndUser().integral, 0);
        TestSupport.waitFor(() -> MineTest.orders(user.getObjectId()).size() == 1);
        OrderInfo order = MineTest.orders(user.getObjectId()).get(0);
        assertEquals("金币兑换月Vip", order.descript);
        assertEquals(31, order.buyVipDay);
    }

    @Test
    public void needVipDialogLeadsHere() {
        Robolectric.buildActivity(FontMarketActivity.class).setup().get().showNeedVipDialog();
        // Drops activities started while the font market was set up, so the next popped launch is
        // the one made by the dialog's OK button.
        app.clearNextStartedActivities();
        LDialog.dialog.findViewById(R.id.okView).performClick();
        assertEquals(ToMarketActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
