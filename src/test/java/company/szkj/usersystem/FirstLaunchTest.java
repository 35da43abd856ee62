/*
 * Drives the first-launch agreement screen USFirstAlertActivity under Robolectric. Refusing kills
 * the process. "Only look" records today's day of month under isCanShow in the sp_sign preferences
 * and goes on to AppStartActivity. The two agreement links open WebActivity pages. The second test
 * also goes through UserSystemUtils.showAgreementDialogIfNeeded, whose OK button resets isCanShow
 * to 0 and leads back to the first-launch screen, and every test reads the same preferences file
 * the screens write.
 */
package company.szkj.usersystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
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
import org.robolectric.shadows.ShadowProcess;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    private SharedPreferences sp;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Same file name and mode as the keys the assertions below read, so reads here see what
        // the activities commit.
        sp = ApplicationLL.appContext.getSharedPreferences("sp_sign", Context.MODE_PRIVATE);
    }

    private static USFirstAlertActivity launch() {
        // setup() runs create, start and resume, so the views and click handlers are ready when
        // this returns.
        return Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
    }

    private static String next(USFirstAlertActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void refusingExitsTheApp() {
        USFirstAlertActivity a = launch();
        a.findViewById(R.id.tvFirstAgreeCancel).performClick();
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void onlyLookSkipsForTodayThenAgreementDialogLeadsBack() {
        USFirstAlertActivity a = launch();
        a.findViewById(R.id.tvFirstAgreeCancelOnlyLook).performClick();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(today, sp.getInt("isCanShow", 0));
        assertEquals(AppStartActivity.class.getName(), next(a));
        // On the same day as the stored value, a new first-launch screen finishes itself at once.
        assertTrue(launch().isFinishing());
        // Stores a day that is never today and always falls in 1 to 28: day 28 gives 1, day 5
        // gives 6 and day 31 gives 4. With that value the screen stays open.
        sp.edit().putInt("isCanShow", today % 28 + 1).commit();
        assertFalse(launch().isFinishing());

        USAuthorityManageActivity host = Robolectric.buildActivity(USAuthorityManageActivity.class).setup().get();
        assertTrue(ApplicationLL.getUserSystemUtils().showAgreementDialogIfNeeded(host));
        assertTrue(((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString()
                .startsWith("你没有同意相关协议"));
        LDialog.dialog.findViewById(R.id.okView).performClick();
        // OK clears the skip to 0, so it no longer matches today's day.
        assertEquals(0, sp.getInt("isCanShow", -1));
        assertEquals(USFirstAlertActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // With isFirstShow false, no dialog is shown and the call answers false.
        sp.edit().putBoolean("isFirstShow", false).commit();
        assertFalse(ApplicationLL.getUserSystemUtils().showAgreementDialogIfNeeded(host));
    }

    @Test
    public void agreementLinksOpenWebPages() {
        USFirstAlertActivity a = launch();
        a.findViewById(R.id.tvFirstAgreeZCXY).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("注册协议", web.getStringExtra("title"));
        a.findViewById(R.id.tvFirstAgreeYSZC).performClick();
        assertEquals("隐私政策", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
    }
}
