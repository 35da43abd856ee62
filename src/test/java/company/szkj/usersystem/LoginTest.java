/*
 * Checks password login on USLoginActivity against an account that TestSupport.userInBackEnd
 * creates before each test. The tests cover success, a wrong password, the form checks in the
 * order the screen applies them, field filling and auto-login from saved preferences, the main
 * screen's login with a saved account, and UserSystemUtils.checkLogin and logout. The submit
 * helper fills in the form and taps it. Login answers arrive later, so the tests wait on finishing
 * or on a toast with TestSupport.waitFor instead of asserting right after the tap. Usernames carry
 * a sign_ prefix in front of the typed account.
 */
package company.szkj.usersystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SharedPreferences sp;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        TestSupport.userInBackEnd("abc123", "pass1234", false);
        // Clears the login user so that every test starts logged out.
        ApplicationLL.instance.setLoginUser(null);
        sp = ApplicationLL.appContext.getSharedPreferences("sp_sign", Context.MODE_PRIVATE);
    }

    private USLoginActivity submit(boolean agree, String account, String password) {
        USLoginActivity a = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        if (agree) {
            // This tap is the agreement tick. Without it the screen answers with the agreement
            // dialog, as badFormsGetTheirMessages shows.
            a.findViewById(R.id.tvUserLogin).performClick();
        }
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnSubmit).performClick();
        return a;
    }

    @Test
    public void rightPasswordLogsIn_wrongOneFails() {
        // Auto-login is switched off first, so the true read later shows that a successful login
        // switches it on.
        sp.edit().putBoolean("is_auto_login", false).commit();
        USLoginActivity a = submit(true, "abc123", "pass1234");
        TestSupport.waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("sign_abc123", ApplicationLL.instance.getLoginUser().getUsername());
        assertEquals("abc123", sp.getString("login_account", null));
        assertEquals("pass1234", sp.getString("login_password", null));
        assertTrue(sp.getBoolean("is_auto_login", false));
        // The first login counts one use.
        assertEquals(1, ApplicationLL.instance.getLoginUser().useCounts);

        ApplicationLL.instance.setLoginUser(null);
        // Clearing the preferences as well means nothing the first login saved carries into the
        // second attempt.
        sp.edit().clear().commit();
        USLoginActivity b = submit(true, "abc123", "wrong999");
        TestSupport.waitFor(() -> "登录失败，请检查账号密码是否正确！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open and sets no user.
        assertFalse(b.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());
    }

    @Test
    public void badFormsGetTheirMessages() {
        // With the agreement unticked, only the dialog appears, and it is read through the static
        // LDialog.dialog.
        submit(false, "abc123", "pass1234");
        assertEquals("请先勾选同意隐私政策和用户协议!",
                ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString());
        // "abc12 " has six characters but still counts as too short, so the length is judged
        // without the trailing space. An empty password gets the empty-field message rather than
        // the password-length one.
        String[][] cases = {{"abc123", "", "账号密码不能为空噢!"}, {"abc12 ", "pass1234", "账号至少6位!"},
                {"abc123", "pass1", "密码至少6位!"}};
        for (String[] c : cases) {
            assertFalse(submit(true, c[0], c[1]).isFinishing());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void storedAccountFillsFieldsAndLogsInWhenAutoLoginIsOn() {
        sp.edit().putString("login_account", "abc123").putString("login_password", "pass1234")
                .putBoolean("is_auto_login", false).commit();
        USLoginActivity a = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        assertEquals("abc123", ((EditText) a.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("pass1234", ((EditText) a.findViewById(R.id.etPassword)).getText().toString());
        // Lets pending work run. With auto-login off, the stored account only fills the fields and
        // the screen stays open.
        TestSupport.settle();
        assertFalse(a.isFinishing());
        // Tapping the auto-login label turns the saved flag from false to true.
        a.findViewById(R.id.tvAutoLogin).performClick();
        assertTrue(sp.getBoolean("is_auto_login", false));
        a.findViewById(R.id.tvRegisterNew).performClick();
        assertEquals(USRegisterActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ivClose).performClick();
        assertTrue(a.isFinishing());

        // With the flag already on, opening the screen logs the stored account in without any tap.
        sp.edit().putBoolean("is_auto_login", true).commit();
        USLoginActivity b = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        TestSupport.waitFor(b::isFinishing);
        assertEquals("sign_abc123", ApplicationLL.instance.getLoginUser().getUsername());
    }

    @Test
    public void mainScreenLogsTheSavedAccountIn() {
        sp.edit().putString("login_account", "abc123").putString("login_password", "pass1234").commit();
        TestSupport.signApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen logs the saved account in by itself, and the wait ends once a login user
        // is set.
        TestSupport.waitFor(() -> ApplicationLL.instance.getLoginUser() != null);
        assertEquals("sign_abc123", ApplicationLL.instance.getLoginUser().getUsername());
        assertEquals(1, ApplicationLL.instance.getLoginUser().useCounts);
        assertTrue(main.isFinishing());
    }

    @Test
    public void checkLoginSendsLoggedOutUserToLogin_logoutClearsUser() {
        Context app = ApplicationLL.appContext;
        UserSystemUtils utils = ApplicationLL.getUserSystemUtils();
        // When logged out, checkLogin answers false, shows a toast and starts the login screen
        // from the application context, where the shadow records the started intent.
        assertFalse(utils.checkLogin(app));
        assertEquals("使用需要先登录噢，快去登录吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(USLoginActivity.class.getName(),
                shadowOf(ApplicationLL.instance).getNextStartedActivity().getComponent().getClassName());

        ApplicationLL.instance.setLoginUser(new LoginUser());
        sp.edit().putBoolean("is_auto_login", true).commit();
        assertTrue(utils.checkLogin(app));
        // With a user set, the check passes and nothing is started.
        assertNull(shadowOf(ApplicationLL.instance).getNextStartedActivity());
        // logout clears the user, turns auto-login off and starts the login screen.
        utils.logout(app);
        assertNull(ApplicationLL.instance.getLoginUser());
        assertFalse(sp.getBoolean("is_auto_login", true));
        assertEquals(USLoginActivity.class.getName(),
                shadowOf(ApplicationLL.instance).getNextStartedActivity().getComponent().getClassName());
    }
}
