/*
 * Checks how the start screen loads the ConfigInfo row matching this build's version, and how
 * MainActivity offers an update from it. saveConfig writes rows through the back end, and start
 * runs AppStartActivity until it finishes and hands over to MainActivity. SystemConst.initialized
 * and pingJiaShown are read after start, and the update dialog is fetched after MainActivity runs
 * under the test signature.
 */
package company.szkj.usersystem;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import company.sign.qianming.AppStartActivity;
import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.SystemConst;
import company.sign.qianming.TestSupport;
import company.sign.qianming.entity.ConfigInfo;
import company.sign.qianming.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Saves a ConfigInfo through the back end, as its operator would. */
    static ConfigInfo saveConfig(String version, boolean ads, boolean freeUse) {
        // Every saved row offers version code 601 with updateFlag 1 and an address without a
        // scheme. The wait watches the objectId set on c, because the callback is empty.
        ConfigInfo c = new ConfigInfo();
        c.version = version;
        c.adIsOpen = ads;
        c.enableFreeUse = freeUse;
        c.versionCodeNewest = 601;
        c.updateFlag = 1;
        c.versionNewestUrl = "127.0.0.1/new.apk";
        c.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        TestSupport.waitFor(() -> c.getObjectId() != null);
        return c;
    }

    private static void start() {
        // Waits for the start screen to finish on its own, then requires that it went on to
        // MainActivity.
        AppStartActivity a = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        TestSupport.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Of the two rows, only sign_600 is loaded. With both of its booleans true, initialized is set
     * and pingJiaShown is not. After the store is reset and sign_600 is saved with both false, the
     * two flags come out the other way round.
     */
    @Test
    public void startLoadsConfigOfThisVersion() {
        saveConfig("sign_500", false, false);
        saveConfig("sign_600", true, true);
        start();
        assertEquals("sign_600", ApplicationLL.instance.configInfo.version);
        assertTrue(SystemConst.initialized);
        assertFalse(SystemConst.pingJiaShown);

        // configInfo is cleared by hand and the store is reset, so the second start cannot reuse
        // the first row.
        ApplicationLL.instance.configInfo = null;
        BmobStore.reset();
        saveConfig("sign_600", false, false);
        start();
        assertFalse(SystemConst.initialized);
        assertTrue(SystemConst.pingJiaShown);
    }

    /**
     * Only a non-matching row exists, so no config is loaded and pingJiaShown is set.
     */
    @Test
    public void noConfigMarksPingJiaShown() {
        saveConfig("sign_500", true, true);
        start();
        assertNull(ApplicationLL.instance.configInfo);
        assertTrue(SystemConst.pingJiaShown);
    }

    /**
     * MainActivity finishes under the test signature, but the update dialog may already have
     * opened. This returns null unless the latest dialog is that update dialog.
     */
    private static Dialog mainScreenDialog() {
        TestSupport.signApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(main.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d.findViewById(R.id.btnAppUpdateOk) == null ? null : d;
    }

    @Test
    public void newerVersionIsOfferedForcedAndOkOpensItsAddress() {
        saveConfig("sign_600", true, true);
        start();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/new.apk"));
        shadowOf(ApplicationLL.instance.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        Dialog d = mainScreenDialog();
        assertEquals(View.GONE, d.findViewById(R.id.btnAppUpdateCancel).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
        d.findViewById(R.id.btnAppUpdateOk).performClick();
        assertFalse(d.isShowing());
        Intent opened = shadowOf(ApplicationLL.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/new.apk", opened.getDataString());
    }

    /**
     * A config set in memory with only versionCodeNewest, leaving updateFlag at its default, shows
     * a cancellable dialog. Lowering the offered code from 601 to 600 makes no dialog appear.
     */
    @Test
    public void optionalUpdateCanBeCancelled_sameVersionIsNotOffered() {
        ConfigInfo c = new ConfigInfo();
        c.versionCodeNewest = 601;
        ApplicationLL.instance.configInfo = c;
        Dialog d = mainScreenDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnAppUpdateCancel).getVisibility());
        d.findViewById(R.id.btnAppUpdateCancel).performClick();
        assertFalse(d.isShowing());

        // Clears the dialog shadow's record, so the second call cannot return the first dialog.
        ShadowDialog.reset();
        c.versionCodeNewest = 600;
        assertNull(mainScreenDialog());
    }
}
