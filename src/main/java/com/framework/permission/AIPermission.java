/*
 * Collects the permissions still missing and, if any remain, launches PermissionActivity to
 * request them, passing the callback through a static field and the item list as an intent extra.
 * Callers may set permissionItems, title, message and styleId first; with no list, a default one
 * is built from the parallel arrays. When nothing is missing, or the platform predates runtime
 * permissions, the callback's onFinish runs at once.
 */
package com.framework.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.vellatec.platform.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 权限检测与申请
 */
public class AIPermission {

    public final Context context;

    public String title;

    public String message;

    public int styleId = -1;

    public String[] permissionNames;

    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    public int[] permissionIcons = new int[]{
            R.drawable.permission_ic_storage,
            R.drawable.permission_ic_location,
            R.drawable.permission_ic_camera
    };

    public PermissionCallback callback;
    public List<PermissionItem> permissionItems;


    public AIPermission(Context context) {
        this.context = context;
        permissionNames = context.getResources().getStringArray(R.array.permissionNames);
    }

    public void requestPermissions(PermissionCallback callback) {
        // Before API 23 (M) permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onFinish();
            return;
        }

        if (null == permissionItems) {
            permissionItems = new ArrayList<>();
            ArrayList<PermissionItem> items = new ArrayList<>();
            // Indexes all three arrays by position up to the number of names, so the resource
            // array must have no more entries than permissions and permissionIcons, which hold
            // three each.
            for (int i = 0; i < permissionNames.length; i++) {
                items.add(new PermissionItem(this.permissions[i], this.permissionNames[i], this.permissionIcons[i]));
            }

            permissionItems.addAll(items);
        }

        // Granted entries are removed from the list itself, so a list the caller passed in is
        // changed too.
        for (Iterator<PermissionItem> iterator = permissionItems.listIterator(); iterator.hasNext(); ) {
            String permission = iterator.next().Permission;
            boolean permissionGrant = ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED;
            if (permissionGrant) {
                iterator.remove();
            }
        }

        this.callback = callback;
        if (permissionItems.size() > 0) {
            // The callback travels through a static field rather than the intent, so a later
            // request overwrites it.
            PermissionActivity.permissionCallback = this.callback;
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("data_title", this.title);
            intent.putExtra("data_permission_type", 0);
            intent.putExtra("data_msg", this.message);
            intent.putExtra("data_color_filter", Color.TRANSPARENT);
            intent.putExtra("data_style_id", this.styleId);
            intent.putExtra("data_anim_style", -1);
            // The cast needs a Serializable list; the lists built here are ArrayList and
            // PermissionItem is Serializable.
            intent.putExtra("data_permissions", (Serializable) this.permissionItems);
            // Needed when the context is not an Activity, since starting an activity from other
            // contexts requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            callback.onFinish();
        }
    }
}
