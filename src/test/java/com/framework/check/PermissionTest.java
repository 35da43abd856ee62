/*
 * Robolectric tests drive the storage-permission flow of ICheckPermission. A check on a plain
 * activity starts PermissionActivity, whose button requests WRITE_EXTERNAL_STORAGE, and the test
 * feeds the answer back by calling onRequestPermissionsResult itself. A refusal counter in the
 * MetaCore shared preferences links one check to the next. After a refusal the next check opens no
 * screen and shows a dialog; after a grant it skips the screen and resets the counter. loads
 * records each run of the check's action.
 */
package com.framework.check;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.*;

import com.framework.core.MetaCore;
import com.framework.permission.PermissionActivity;
import com.vellatec.platform.R;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private final List<String> loads = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SharedPreferences prefs() {
        return MetaCore.getInstance().getSpUtils().sharedPreferences;
    }

    private void check() {
        ICheckPermission.getInstance().checkPermission(activity, () -> loads.add("load"));
    }

    private PermissionActivity askedScreen() {
        check();
        // Robolectric does not launch the started intent, so the test builds PermissionActivity
        // from the intent the check recorded.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.permission_activity_button).performClick();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Clears the activity starts recorded so far, so the later null checks see only starts
        // caused by a second check.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    private static void answer(PermissionActivity screen, int result) {
        // The request code must match REQUEST_CODE; the single result entry decides between the
        // refusal and grant paths.
        screen.onRequestPermissionsResult(PermissionActivity.REQUEST_CODE, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    /** A refusal is remembered; the next check tells to grant by hand. */
    @Test
    public void refusalIsRemembered() {
        PermissionActivity screen = askedScreen();
        ListView list = screen.findViewById(R.id.permission_activity_list);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals(screen.getString(R.string.permission_storage), name.getText().toString());

        answer(screen, PERMISSION_DENIED);
        assertTrue(screen.isFinishing());
        // One refusal raises the stored counter from 0 to 1.
        assertEquals(1, prefs().getInt("permissions_refuse_limit", 0));
        check();
        // No new start means the second check did not reopen the permission screen after the
        // refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.permission_auth_tip),
                ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertTrue(loads.isEmpty());
    }

    /** A grant runs the action and clears an old refusal. */
    @Test
    public void grantRunsTheAction() {
        PermissionActivity screen = askedScreen();
        // Grants the permission in the shadow application as well, so the second check below finds
        // it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        answer(screen, PERMISSION_GRANTED);
        assertEquals("[load]", loads.toString());

        // Plants an old refusal so the test can show that a check with the permission granted
        // clears it.
        prefs().edit().putInt("permissions_refuse_limit", 1).commit();
        check();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The default of 1 means reading 0 proves that the check wrote the reset and did not just
        // leave the key absent.
        assertEquals(0, prefs().getInt("permissions_refuse_limit", 1));
        assertEquals("[load, load]", loads.toString());
    }
}
