/*
 * Checks the settings screen USSettingActivity: the version label, which rows show with and
 * without a logged-in user, and where each link leads. It also checks logout after an AlertDialog
 * confirmation, and withdrawing consent through an LDialog, which resets the agreement keys in
 * sp_sign and kills the process. The click helper taps a view and returns the intent the screen
 * started for it, or null.
 */
package company.szkj.usersystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.vellatec.platform.common.WebActivity;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.AppStartActivity;
import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    private static Intent click(USSettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loggedOutHidesAccountRows_linksOpenTheirPages() {
        USSettingActivity a = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        assertEquals("版本号:6.0.0", ((TextView) a.findViewById(R.id.tvVersionName)).getText().toString());
        // With no login user, both the account-deletion row and the logout row are gone.
        assertEquals(View.GONE, a.findViewById(R.id.llAccountDelete).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llLoginOut).getVisibility());
        assertEquals(USFeedBackActivity.class.getName(), click(a, R.id.tvSetting1).getComponent().getClassName());
        Intent web = click(a, R.id.tvSetting2);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Web links go through WebActivity, with the page title in the title extra.
        assertEquals("隐私协议", web.getStringExtra("title"));
        assertEquals("用户注册协议", click(a, R.id.tvSetting3).getStringExtra("title"));
        assertEquals(USAuthorityManageActivity.class.getName(),
                click(a, R.id.appAgreeList).getComponent().getClassName());
        assertEquals(USAccountManageActivity.class.getName(),
                click(a, R.id.tvAccountOut).getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirm() {
        TestSupport.userInBackEnd("abc123", "pass1234", false);
        USSettingActivity a = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        // After userInBackEnd the logout row shows, so there is a user to log out.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLoginOut).getVisibility());
        a.findViewById(R.id.tvLoginExit).performClick();
        // Logout waits for the positive button of an AlertDialog, which Robolectric keeps as the
        // latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertEquals(USLoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withdrawingConsentResetsFlagsAndClosesApp() {
        SharedPreferences sp = ApplicationLL.appContext.getSharedPreferences("sp_sign", Context.MODE_PRIVATE);
        // The flags start as if consent had been given, so the reset below can be seen.
        sp.edit().putBoolean("isFirstShow", false).putInt("isCanShow", 12).commit();
        USSettingActivity a = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        a.findViewById(R.id.notAgreeNow).performClick();
        // Cancel leaves the flags alone and the process alive.
        LDialog.dialog.findViewById(R.id.cancleView).performClick();
        assertFalse(sp.getBoolean("isFirstShow", false));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        a.findViewById(R.id.notAgreeNow).performClick();
        LDialog.dialog.findViewById(R.id.okView).performClick();
        // OK sets isFirstShow back to true and isCanShow to 0, starts AppStartActivity, finishes
        // the screen and kills the process.
        assertTrue(sp.getBoolean("isFirstShow", false));
        assertEquals(0, sp.getInt("isCanShow", -1));
        assertEquals(AppStartActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
