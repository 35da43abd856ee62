/*
 * Robolectric tests cover the platform view and dialog helpers. ViewUtils.inject must bind private
 * fields and click methods across a class and its superclass. LDialog and LProgressLoadingDialog
 * keep the current dialog in a static field, so opening a new notice dismisses the old one, and
 * each test reads LDialog.dialog right after opening. The VIP prompt on FontMarketActivity must
 * lead to ToMarketActivity. A config with a newer version and updateFlag 1 must make MainActivity
 * show a forced update dialog that opens the download address.
 */
package com.vellatec.platform.view;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.vellatec.platform.R;
import com.vellatec.platform.widget.dailog.*;

import company.sign.qianming.*;
import company.sign.qianming.entity.ConfigInfo;
import company.sign.qianming.ui.home.MainActivity;
import company.sign.qianming.ui.mine.pay.ToMarketActivity;
import company.sign.qianming.ui.sign.font.FontMarketActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewAndDialogTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Binds one private field, and one click method to two ids, so the test can show which binding
     * survives in the subclass.
     */
    static class Base {
        List<String> log;
        @ViewInject(R.id.okView)
        private TextView okText;

        @OnClick({R.id.okView, R.id.dialog_title})
        private void baseClick(View v) {
            log.add("base " + v.getId());
        }
    }

    static class Child extends Base {
        @ViewInject(R.id.cancleView)
        private TextView cancelText;

        /**
         * Binds dialog_title again, so the subclass method should replace Base's binding for that
         * id.
         */
        @OnClick(R.id.dialog_title)
        private void childClick() {
            log.add("child");
        }
    }

    /** Private fields and clicks of class and superclass; the subclass wins. */
    @Test
    public void injectBindsFieldsAndClicks() {
        LinearLayout root = new LinearLayout(activity);
        TextView[] views = new TextView[3];
        int[] ids = {R.id.okView, R.id.cancleView, R.id.dialog_title};
        for (int i = 0; i < 3; i++) {
            views[i] = new TextView(activity);
            views[i].setId(ids[i]);
            root.addView(views[i]);
        }
        Child child = new Child();
        child.log = calls;
        ViewUtils.inject(child, root);
        // okText is private to Base and not inherited, so it is read through a cast to Base.
        assertSame(views[0], ((Base) child).okText);
        assertSame(views[1], child.cancelText);
        views[0].performClick();
        views[2].performClick();
        // okView reports through Base with its id, while dialog_title logs only "child"; Base's
        // binding for that id was overridden.
        assertEquals("[base " + R.id.okView + ", child]", calls.toString());
    }

    /** VIP prompt: cancel closes, OK opens the VIP screen. */
    @Test
    public void messageDialogWithListener() {
        FontMarketActivity market = Robolectric.buildActivity(FontMarketActivity.class).setup().get();
        market.showNeedVipDialog();
        Dialog d = LDialog.dialog;
        assertEquals("该功能需要开通VIP会员才能使用，是否现在开通？", text(d, R.id.dialog_content));
        d.findViewById(R.id.cancleView).performClick();
        assertFalse(d.isShowing());
        // Cancel starts nothing; only OK opens the membership screen.
        assertNull(shadowOf(market).getNextStartedActivity());

        market.showNeedVipDialog();
        LDialog.dialog.findViewById(R.id.okView).performClick();
        assertEquals(ToMarketActivity.class.getName(),
                shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    /** Notices, one at a time; NotDismiss and progress resist back. */
    @Test
    public void noticeDialogs() {
        LDialog.openMessageDialog("first", false, activity);
        Dialog first = LDialog.dialog;
        LDialog.openMessageDialog("second", activity);
        Dialog second = LDialog.dialog;
        // Opening a second notice dismisses the first, since only one LDialog.dialog is kept at a
        // time.
        assertFalse(first.isShowing());
        assertEquals("温馨提示", text(second, R.id.dialog_title));
        // A plain notice has one button, so cancel is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.cancleView).getVisibility());
        second.findViewById(R.id.okView).performClick();
        assertFalse(second.isShowing());

        LDialog.openMessageDialogNotDismiss("done", v -> calls.add("ok"), activity);
        Dialog sticky = LDialog.dialog;
        sticky.onBackPressed();
        // The NotDismiss variant ignores back and stays open until OK runs its listener.
        assertTrue(sticky.isShowing());
        sticky.findViewById(R.id.okView).performClick();
        assertEquals("[ok]", calls.toString());

        LProgressLoadingDialog.initProgressLoadingDialog(activity, "正在保存...");
        Dialog progress = LProgressLoadingDialog.dialog;
        assertEquals("正在保存...", text(progress, R.id.platform_loading_message));
        progress.onBackPressed();
        // The progress dialog also ignores back and closes only through closeDialog.
        assertTrue(progress.isShowing());
        LProgressLoadingDialog.closeDialog();
        assertFalse(progress.isShowing());
    }

    /** Input: the text on OK, dismissal on cancel and back. */
    @Test
    public void inputDialog() {
        LDialog.OnInputListener listener = new LDialog.OnInputListener() {
            @Override
            public void setDialogContent(String content) {
                calls.add("text " + content);
            }

            @Override
            public void setDissmiss() {
                calls.add("dismiss");
            }
        };
        LDialog.openInPutMessageDialog("昵称", listener, activity);
        Dialog d = LDialog.dialog;
        ((EditText) d.findViewById(R.id.platform_dialog_input)).setText("小明");
        d.findViewById(R.id.okView).performClick();
        assertFalse(d.isShowing());
        // A null title is accepted.
        LDialog.openInPutMessageDialog(null, listener, activity);
        LDialog.dialog.findViewById(R.id.cancleView).performClick();
        LDialog.openInPutMessageDialog(null, listener, activity);
        LDialog.dialog.onBackPressed();
        // Runs queued main-looper work so the dismissal caused by back reaches the listener before
        // the log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // OK passes the typed text without a dismiss entry, while cancel and back each log one
        // dismiss.
        assertEquals("[text 小明, dismiss, dismiss]", calls.toString());
    }

    /** A newer version: forced update dialog; OK opens the page. */
    @Test
    public void updateDialog() {
        ConfigInfo config = new ConfigInfo();
        // 9999 is above the app's own version, and updateFlag 1 makes the update forced, which
        // hides the cancel button.
        config.versionCodeNewest = 9999;
        config.updateFlag = 1;
        // The upper-case scheme should reach the view intent as "http", matching the intent
        // registered below.
        config.versionNewestUrl = "HTTP://update.example.org/app.apk";
        ApplicationLL.instance.configInfo = config;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://update.example.org/app.apk"));
        // Registers a handler for the view intent so it resolves in the test package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        TestSupport.signApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.btnAppUpdateCancel).getVisibility());
        d.findViewById(R.id.btnAppUpdateOk).performClick();
        assertFalse(d.isShowing());
        // OK dismisses the dialog and starts a view of the normalised download address.
        assertEquals(view.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
