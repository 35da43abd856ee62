/*
 * Runs WeChat sign-in. setUp starts a local sign-in server, points the wx.api.url system property
 * at it, opens the login screen, ticks the agreement and taps the WeChat button. weChatAnswers
 * then starts WXEntryActivity with an auth response in the extras WeChat would send. The tests
 * check whether the code exchange logs a user in and closes the login screen. tearDown clears the
 * property and stops the server after every test.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.WxSignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat sign-in: the login screen's button, then WeChat's answer to WXEntryActivity, exchanged at a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private WxSignInServer server;
    private USLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        server = WxSignInServer.start();
        // The property is set before freshStart and before the screen opens, so it is in place
        // before any WeChat call.
        System.setProperty("wx.api.url", server.url());
        TestSupport.freshStart();
        screen = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        screen.findViewById(R.id.tvUserLogin).performClick();
        screen.findViewById(R.id.btnSubmitWx).performClick();
    }

    @After
    public void tearDown() {
        System.clearProperty("wx.api.url");
        server.stop();
    }

    /** WXEntryActivity started with an auth answer as WeChat sends it (with the marks the SDK checks). */
    private static WXEntryActivity weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(ApplicationLL.appContext, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatCodeSignsUpAndLogsIn() {
        // WeChat is not installed in the test, so the tap in setUp only shows this dialog. The
        // answer below goes straight to WXEntryActivity.
        assertEquals("请先安装微信!",
                ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString());

        WXEntryActivity wx = weChatAnswers(BaseResp.ErrCode.ERR_OK, "c1");
        TestSupport.waitFor(screen::isFinishing);
        assertTrue(wx.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // For code c1 the user comes out as sign_wx_c1.
        assertEquals("sign_wx_c1", ApplicationLL.instance.getLoginUser().getUsername());
    }

    @Test
    public void deniedOrFailedExchangeClosesWithoutLogin() {
        // A denied answer closes the entry screen at once, with no wait.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, "c2").isFinishing());
        // the sign-in service answers an error, not an openid, for an empty code
        WXEntryActivity failed = weChatAnswers(BaseResp.ErrCode.ERR_OK, "");
        TestSupport.waitFor(failed::isFinishing);
        // Lets pending work run after the entry screen closes, so the checks would see any late
        // login.
        TestSupport.settle();
        assertFalse(screen.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());
    }
}
