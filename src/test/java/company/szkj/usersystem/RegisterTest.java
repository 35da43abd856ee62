/*
 * Checks sign-up on USRegisterActivity. A valid form registers and closes the screen, and the
 * record is then read back with a BmobQuery so its encoded password can be checked. Registering
 * the same account again fails. Each bad form shows its own message while the screen stays open.
 * The form helper ticks the agreement, fills in the three fields and taps submit.
 */
package company.szkj.usersystem;

import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.R;
import company.sign.qianming.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    private USRegisterActivity form(String account, String password, String again) {
        USRegisterActivity a = Robolectric.buildActivity(USRegisterActivity.class).setup().get();
        // This is the agreement tick; badFormsGetTheirMessages skips it to get the agreement
        // dialog.
        a.findViewById(R.id.tvUserRegister).performClick();
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        ((EditText) a.findViewById(R.id.etPasswordAgain)).setText(again);
        a.findViewById(R.id.btnSubmit).performClick();
        return a;
    }

    @Test
    public void goodFormSignsUpAndCloses_takenAccountFails() {
        USRegisterActivity a = form("abc123", "pass1234", "pass1234");
        TestSupport.waitFor(a::isFinishing);
        assertEquals("注册成功，快去登录体验吧！", ShadowToast.getTextOfLatestToast());
        // A one-slot array lets the anonymous listener hand back the list. The wait ends once the
        // slot is set, even to an empty list.
        final List<LoginUser>[] found = new List[1];
        BmobQuery<LoginUser> q = new BmobQuery<>();
        q.addWhereEqualTo("username", "sign_abc123");
        // BmobQuery takes the queried class from this anonymous subclass's type argument,
        // LoginUser.
        q.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                found[0] = list;
            }
        });
        TestSupport.waitFor(() -> found[0] != null);
        assertEquals(1, found[0].size());
        String safe = found[0].get(0).safeCode;
        // encodeString: the password reversed, a random sign after three, one more at each end
        assertEquals("4321ssap", safe.substring(1, 4) + safe.substring(5, safe.length() - 1));

        USRegisterActivity again = form("abc123", "other999", "other999");
        TestSupport.waitFor(() -> "注册失败,账号有可能被占用！".equals(ShadowToast.getTextOfLatestToast()));
        // The taken account fails and the screen stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void badFormsGetTheirMessages() {
        USRegisterActivity a = Robolectric.buildActivity(USRegisterActivity.class).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(LDialog.dialog);
        assertEquals("请先勾选同意隐私政策和用户协议!",
                ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The checks come in this order: empty fields, then account length, then password length,
        // then the repeat. "abc12 " fails the length check despite having six characters.
        String[][] cases = {
                {"", "pass1234", "pass1234", "账号密码不能为空噢!"},
                {"abc12 ", "pass1234", "pass1234", "账号至少6位!"},
                {"abc123", "pass1", "pass1", "密码至少6位!"},
                {"abc123", "pass1234", "pass4321", "两次输入的密码不一致!"}};
        for (String[] c : cases) {
            USRegisterActivity f = form(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(f.isFinishing());
        }
    }
}
