/*
 * Drives the app screen by screen from the launcher intent. Each loop builds the activity named by
 * the current intent, idles the paused main looper and prints the visible text found by a
 * depth-first walk. It then draws the window into a PNG, taps the consent button if it shows, and
 * takes the next started intent. The chain ends when no activity is started or after six screens,
 * so a loop between screens cannot run forever.
 */
package company.sign.qianming;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, outside the default test run:
 * {@code mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false}.
 * It does the host's part only: gives the installed app a throwaway signing certificate, launches the launcher
 * activity, follows each screen the app opens, prints its visible text and saves a PNG of it under target/screens.
 * On the consent screen it taps 同意 for the person.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRunner {

    @Test
    public void run() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The shadow's internal PackageInfo is mutable, so setting signatures here changes what
        // the app sees when it reads its own package info.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        byte[] cert = new byte[64];
        // 64 random bytes give a new certificate on every run.
        new SecureRandom().nextBytes(cert);
        info.signatures = new Signature[]{new Signature(cert)};

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        while (intent != null && n < 6) {
            // asSubclass throws if the started component is not an Activity, ending the run with
            // that error.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // In PAUSED mode posted work does not run by itself, so the looper is idled before the
            // screen is read.
            ShadowLooper.idleMainLooper();
            n++;
            System.out.println("== screen " + n + ": " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println(text);
            save(root, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
            View agree = activity.findViewById(R.id.tvFirstAgree);
            // Taps only when the button is on screen; isShown also needs every ancestor visible.
            if (agree != null && agree.isShown()) {
                System.out.println("(tap 同意)");
                agree.performClick();
                ShadowLooper.idleMainLooper();
            }
            // getNextStartedActivity consumes the recorded start; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void collectText(View view, StringBuilder out) {
        // A hidden view is skipped with all its children, so the printout holds only visible text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A window that was never laid out has zero size, so 480x800 is used to keep createBitmap
        // from getting a zero dimension.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
