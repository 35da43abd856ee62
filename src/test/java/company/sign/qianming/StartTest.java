/*
 * Drives a first launch through three screens, each built from the intent the one before it
 * started. The consent screen records agreement in shared preferences and starts AppStartActivity.
 * AppStartActivity hands over to MainActivity when it finishes. TestSupport.freshStart runs before
 * the test so that static login, flags or dialogs left by an earlier test do not leak in.
 */
package company.sign.qianming;

import android.content.*;
import android.os.Process;
import android.widget.*;

import company.sign.qianming.ui.home.MainActivity;
import company.szkj.usersystem.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Consent, start, main screen with tabs; a foreign certificate closes the app. */
    @Test
    public void firstLaunch() {
        USFirstAlertActivity alert = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        assertTrue(alert.tvFirstAgree.isShown());
        // Nothing starts before the tap, so the consent screen waits for the user.
        assertNull(shadowOf(alert).getNextStartedActivity());
        alert.tvFirstAgree.performClick();
        // The preference defaults to true when missing, so reading false proves the tap wrote it.
        assertFalse(alert.getSharedPreferences(ApplicationLL.SP_NAME, Context.MODE_PRIVATE).getBoolean("isFirstShow", true));
        assertTrue(alert.isFinishing());
        Intent next = shadowOf(alert).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());

        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, next).setup().get();
        // AppStartActivity finishes after setup returns, so waitFor runs the main looper until it
        // does.
        TestSupport.waitFor(start::isFinishing);
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The certificate must be in place before MainActivity is built, because the check that
        // closes the app happens during its setup.
        TestSupport.signApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs pending main-looper work so the home fragment is attached and visible before it is
        // checked.
        TestSupport.settle();
        RadioGroup tabs = main.findViewById(R.id.main_bottom_btn_layout);
        String[] titles = {"首页", "美句", "制作记录", "个人中心"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(main.signDesignFragment.isVisible());
        assertEquals(main.getString(R.string.home_sign_title), main.signDesignFragment.titleView.getText().toString());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
