/*
 * Static helpers the Robolectric tests share. waitFor and settle both run the main looper between
 * short real-time sleeps, so results that other threads post to the main thread get delivered;
 * waitFor stops on a condition, settle after a fixed number of passes. freshStart undoes static
 * state the app keeps between tests and belongs in each test's setup. userInBackEnd uses waitFor
 * to sign up and log in through BmobStore, and signApp edits the package info the package manager
 * reports for the app.
 */
package company.sign.qianming;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.framework.core.MetaCore;
import com.framework.permission.PermissionActivity;
import com.tencent.tauth.Tencent;
import com.vellatec.platform.photopicker.utils.ImageLoader;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.OnClickUtil;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.wxapi.WXEntryActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: waiting for work that answers on the main thread from another thread (the back-end
 * stand-in, ThreadTask, OkHttp), an installed app's signing certificate, a user in the back end and a fresh start.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A lambda-friendly predicate that waitFor polls on the test thread after each looper pass.
     */
    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Condition condition) {
        // The deadline uses wall-clock time, not the looper's clock, because the awaited work runs
        // on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs everything due on the main looper, including results background threads
            // posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that holds on the last
            // pass still returns instead of failing.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(10);
        }
    }

    /** Lets background work that is not awaited by a condition finish, running the main looper meanwhile. */
    public static void settle() {
        // Thirty passes with 10 ms sleeps give background threads about 300 ms in total; slower
        // work is not waited for.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Gives the installed app a throwaway signing certificate, as any installed app has one. */
    public static void signApp() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the same mutable info the package manager hands out later, so setting signatures
        // here changes what the app reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    /** The app's static state as at a fresh start. */
    public static void freshStart() {
        // Each assignment clears a static singleton or cache; without this, a test would see the
        // previous test's user, dialogs or activity stack.
        BmobStore.reset();
        ApplicationLL.instance.setLoginUser(null);
        ApplicationLL.ormDao = null;
        SystemConst.initialized = false;
        SystemConst.forbidden = false;
        SystemConst.pingJiaShown = false;
        UserSystemUtils.instance = null;
        AppManager.activityStack = null;
        LDialog.dialog = null;
        LProgressLoadingDialog.dialog = null;
        MetaCore.getInstance().spUtils = null;
        ImageLoader.instance = null;
        PermissionActivity.permissionCallback = null;
        WXEntryActivity.loginListener = null;
        Tencent.instance = null;
        try { // the double-click guard keeps the time of the last click of an earlier test
            Field last = OnClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // -1 is far in the past, so the next click counts as the first one.
            last.set(null, -1L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up "sign_" + account in the back-end stand-in and logs it in, as the login screen does. */
    public static LoginUser userInBackEnd(String account, String password, boolean vip) {
        // Clearing the stored records first lets every test sign up the same account name again.
        BmobStore.reset();
        final AtomicReference<Object> done = new AtomicReference<>();
        final LoginUser user = new LoginUser();
        user.setUsername("sign_" + account);
        user.setPassword(password);
        user.isVip = vip;
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser u, BmobException e) {
                done.set(e == null ? "ok" : e);
            }
        });
        waitFor(() -> done.get() != null);
        // Cleared so that the second waitFor waits for the login callback instead of seeing the
        // sign-up result.
        done.set(null);
        user.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser u, BmobException e) {
                done.set(e == null ? "ok" : e);
            }
        });
        waitFor(() -> done.get() != null);
        // Only the login result is checked; a failed sign-up shows here only if the login then
        // fails.
        if (!"ok".equals(done.get())) {
            throw new AssertionError(done.get());
        }
        // The app holds this same object as its login user, so tests can change its fields
        // afterwards and the screens read them.
        ApplicationLL.instance.setLoginUser(user);
        return user;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it; the polling loop carries on.
            Thread.currentThread().interrupt();
        }
    }
}
