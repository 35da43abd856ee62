/*
 * Exercises the user system screens against the test back end. It covers account deletion from
 * USAccountManageActivity, including the VIP warning, the failure path and the no-user path. It
 * also covers the feedback form's field checks and saved record, and the permission rows. Results
 * are read from LDialog.dialog, the latest AlertDialog, toasts and fresh back-end queries, so the
 * helpers depend on LDialog keeping its current dialog in that static field.
 */
package company.szkj.usersystem;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.entity.FeedBackInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /**
     * Reads the message of the LDialog currently held in LDialog.dialog. If the field is null, the
     * call throws a NullPointerException.
     */
    private static String dialogText() {
        return ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /**
     * The positive button is the delete confirmation. Idling the main looper runs whatever its
     * click posted, so the deletion has started before the caller waits.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The account screen shows the account with a sign_ prefix, the creation time and the non-VIP
     * icon. Confirming deletes the user from the back end. OK on the result dialog logs out and
     * finishes both this screen and the settings screen opened before it.
     */
    @Test
    public void deletionShowsAccountThenDeletesUserAndLogsOut() {
        LoginUser user = TestSupport.userInBackEnd("abc123", "pass1234", false);
        USSettingActivity settings = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        USAccountManageActivity a = Robolectric.buildActivity(USAccountManageActivity.class).setup().get();
        assertEquals("sign_abc123", ((TextView) a.findViewById(R.id.tvAccountNumber)).getText().toString());
        assertEquals(user.getCreatedAt(), ((TextView) a.findViewById(R.id.tvAccountTime)).getText().toString());
        assertEquals(R.drawable.icon_vip_no,
                shadowOf(((ImageView) a.findViewById(R.id.ivAccountVip)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.tvAccountOut).performClick();
        confirm();
        TestSupport.waitFor(() -> LDialog.dialog != null);
        assertEquals("注销成功，你的账号相关数据已清除！", dialogText());
        final List<LoginUser>[] found = new List[1];
        new BmobQuery<LoginUser>().findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                found[0] = list;
            }
        });
        TestSupport.waitFor(() -> found[0] != null);
        // The query for all users returns none, so the only user was removed on the server.
        assertEquals(0, found[0].size());
        LDialog.dialog.findViewById(R.id.okView).performClick();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertTrue(a.isFinishing());
        assertTrue(settings.isFinishing());
    }

    /**
     * The user is deleted on the server first, so the app's own delete fails. The session still
     * holds the same user object.
     */
    @Test
    public void failedDeletionKeepsUserLoggedIn() {
        LoginUser user = TestSupport.userInBackEnd("abc123", "pass1234", false);
        USAccountManageActivity a = Robolectric.buildActivity(USAccountManageActivity.class).setup().get();
        user.delete(user.getObjectId(), new UpdateListener() { // gone from the server already
            @Override
            public void done(BmobException e) {
            }
        });
        TestSupport.settle();
        a.findViewById(R.id.tvAccountOut).performClick();
        confirm();
        TestSupport.waitFor(() -> LDialog.dialog != null);
        assertEquals("注销失败，请稍后再试!", dialogText());
        assertEquals(user, ApplicationLL.instance.getLoginUser());
    }

    /**
     * A VIP user with non-zero spentMoney gets a warning before any confirmation, and the
     * AlertDialog appears only after OK on the warning. With no session user, the delete button
     * shows an error instead.
     */
    @Test
    public void payingVipIsWarnedFirst_noUserGetsMessage() {
        LoginUser user = TestSupport.userInBackEnd("abc123", "pass1234", true);
        user.nickName = "小明";
        user.spentMoney = 10;
        USAccountManageActivity a = Robolectric.buildActivity(USAccountManageActivity.class).setup().get();
        assertEquals("小明", ((TextView) a.findViewById(R.id.tvAccountNickName)).getText().toString());
        assertEquals(R.drawable.icon_vip,
                shadowOf(((ImageView) a.findViewById(R.id.ivAccountVip)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.tvAccountOut).performClick();
        assertTrue(dialogText().startsWith("你是尊贵的VIP用户"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        LDialog.dialog.findViewById(R.id.okView).performClick();
        // OK dismisses the warning and leaves LDialog.dialog null before the confirmation opens.
        assertNull(LDialog.dialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ApplicationLL.instance.setLoginUser(null);
        a.findViewById(R.id.tvAccountOut).performClick();
        assertEquals("账号信息有误，请稍后再试!", dialogText());
    }

    /**
     * A 2-character content is rejected with a toast, while 3 characters pass. A 7-character
     * contact triggers a request for contact details, while 8 characters pass. A good submission
     * clears both fields and saves one FeedBackInfo, with the contact prefixed sign_ and the
     * user's objectId in imei.
     */
    @Test
    public void feedbackRejectsShortFieldsAndSavesAGoodOne() {
        LoginUser user = TestSupport.userInBackEnd("abc123", "pass1234", false);
        USFeedBackActivity a = Robolectric.buildActivity(USFeedBackActivity.class).setup().get();
        EditText content = a.findViewById(R.id.feedback_input);
        EditText contact = a.findViewById(R.id.feedback_contact);
        content.setText("ab");
        contact.setText("qq123456");
        a.findViewById(R.id.feedback_submit).performClick();
        assertEquals("意见内容字数太少!", ShadowToast.getTextOfLatestToast());
        content.setText("不好用");
        contact.setText("qq12345");
        a.findViewById(R.id.feedback_submit).performClick();
        assertTrue(dialogText().startsWith("请留下你的联系方式"));
        contact.setText("qq123456");
        a.findViewById(R.id.feedback_submit).performClick();
        // The content field empties once the submit has finished, which is the signal waited for
        // here.
        TestSupport.waitFor(() -> content.getText().length() == 0);
        assertEquals(a.getString(R.string.feedback_tip), dialogText());
        assertEquals("", contact.getText().toString());
        final List<FeedBackInfo>[] found = new List[1];
        new BmobQuery<FeedBackInfo>().findObjects(new FindListener<FeedBackInfo>() {
            @Override
            public void done(List<FeedBackInfo> list, BmobException e) {
                found[0] = list;
            }
        });
        TestSupport.waitFor(() -> found[0] != null);
        assertEquals(1, found[0].size());
        assertEquals("不好用", found[0].get(0).content);
        assertEquals("sign_qq123456", found[0].get(0).contact);
        assertEquals(user.getObjectId(), found[0].get(0).imei);
    }

    @Test
    public void permissionRowsOpenThisAppsSettings() {
        USAuthorityManageActivity a = Robolectric.buildActivity(USAuthorityManageActivity.class).setup().get();
        for (int id : new int[]{R.id.goSetWrite, R.id.goSetCamera}) {
            a.findViewById(id).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            // Each row opens the system app-details screen for this package, not a permission
            // prompt.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
            assertEquals("package:company.sign.qianming", i.getDataString());
        }
    }
}
