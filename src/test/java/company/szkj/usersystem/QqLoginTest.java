/*
 * Runs QQ sign-in from the login screen. A QQ package is registered in Robolectric's package
 * manager, and QQ's reply is fed back through receiveResult. tapQq taps the button and takes the
 * activity started for result. answer builds the reply extras and delivers them to the screen
 * against that same intent. qqAnswer builds the JSON token reply with profile fields spliced in.
 * setUp ticks the agreement first, so every tap reaches the QQ hand-off.
 */
package company.szkj.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** QQ sign-in on the login screen; the QQ app is a package the test installs and whose answer it gives. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    private USLoginActivity screen;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        screen = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        screen.findViewById(R.id.tvUserLogin).performClick();
    }

    private static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Only the package name is registered. Installing it is what makes the screen go on to QQ
        // instead of showing the not-installed toast.
        shadowOf(ApplicationLL.appContext.getPackageManager()).installPackage(qq);
    }

    /** Taps the QQ button and returns the login hand-off to the QQ app. */
    private ShadowActivity.IntentForResult tapQq() {
        // The shadow clock moves on two seconds before each tap, so repeated taps in one test are
        // spread apart in the activity's time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(R.id.btnSubmitQQ).performClick();
        // Returns null when nothing was started for result, as happens before QQ is installed.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The QQ app's login answer. */
    private void answer(ShadowActivity.IntentForResult sent, int result, String response) {
        Intent data = new Intent().putExtra("key_action", "action_login");
        if (response != null) {
            data.putExtra("key_response", response);
        } else {
            // A null response makes a failing reply, with error extras in place of a response.
            data.putExtra("key_error_code", -6).putExtra("key_error_msg", "失败");
        }
        shadowOf(screen).receiveResult(sent.intent, result, data);
    }

    private static String qqAnswer(String openid, String profile) {
        // The profile text is appended raw after the openid, so it must be empty or begin with a
        // comma. The openid qq001 becomes the username sign_qq001.
        return "{\"access_token\":\"t1\",\"expires_in\":\"7776000\",\"openid\":\"" + openid + "\"" + profile + "}";
    }

    @Test
    public void qqAnswerSignsUpAndLogsIn() {
        assertNull(tapQq());
        assertEquals("未安装QQ应用，请先下载安装QQ!", ShadowToast.getTextOfLatestToast());

        installQq();
        ShadowActivity.IntentForResult sent = tapQq();
        assertEquals(11101, sent.requestCode);
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        // The nickname and figureurl_qq fields end up as the user's nickname and head image URL.
        answer(sent, Activity.RESULT_OK, qqAnswer("qq001", ",\"nickname\":\"小Q\",\"figureurl_qq\":\"http://127.0.0.1/q.png\""));
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        LoginUser user = ApplicationLL.instance.getLoginUser();
        assertEquals("sign_qq001", user.getUsername());
        assertEquals("小Q", user.getNickName());
        assertEquals("http://127.0.0.1/q.png", user.getHeadImageUrl());
    }

    /**
     * Cancel and error answers reach USLoginActivity.QQLoginListener, whose onCancel and error handler do nothing: the screen
     * stays, with no message. Only a failed profile request (here: an answer without one) shows the failure.
     */
    @Test
    public void cancelAndErrorStay_failedProfileShowsFailure() {
        installQq();
        answer(tapQq(), Activity.RESULT_CANCELED, null);
        answer(tapQq(), Activity.RESULT_OK, null);
        // Lets pending work run first, so the empty toast and the open screen are not just early
        // reads.
        TestSupport.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());

        answer(tapQq(), Activity.RESULT_OK, qqAnswer("qq002", ""));
        assertEquals("授权登录失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void takenNameLogsIn() {
        // An account for openid qq003 already exists, and the QQ login still succeeds with it
        // rather than failing on the taken name.
        TestSupport.userInBackEnd("qq003", "THIRD_PARTY_PASSWORD", false);
        // Clears the login user so that the user checked at the end comes from the QQ flow.
        ApplicationLL.instance.setLoginUser(null);
        installQq();
        answer(tapQq(), Activity.RESULT_OK, qqAnswer("qq003", ",\"nickname\":\"老Q\""));
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("sign_qq003", ApplicationLL.instance.getLoginUser().getUsername());
    }
}
