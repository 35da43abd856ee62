/*
 * Gates work that needs external-storage write access and remembers a refusal in shared
 * preferences. When the permission is held, the refusal flag is reset and the listener runs at
 * once. Otherwise a stored flag of 1 shows a dialog asking the user to enable it by hand, and a
 * flag of 0 starts an AIPermission request for that one permission. Finishing the request clears
 * the flag and runs the listener, while a denial sets the flag to 1, so later calls go to the
 * dialog until access is granted.
 */
package com.framework.check;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.framework.callback.OnLoadDataListener;
import com.framework.core.MetaCore;
import com.framework.permission.AIPermission;
import com.framework.permission.PermissionCallback;
import com.framework.permission.PermissionItem;
import com.vellatec.platform.R;
import com.vellatec.platform.widget.dailog.LDialog;

import java.util.ArrayList;

/**
 * <p>
 *  权限检测
 */
public class ICheckPermission {

    /**
     * Lazily created singleton; volatile plus the second null check inside the lock keep two
     * threads from creating separate instances.
     */
    public volatile static ICheckPermission sInstance;

    public static ICheckPermission getInstance() {
        if (sInstance == null) {
            synchronized (ICheckPermission.class) {
                if (sInstance == null) {
                    sInstance = new ICheckPermission();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检测存储权限，已授权时直接回调
     */
    public void checkPermission(Activity activity, final OnLoadDataListener listener) {
        // A missing or finishing activity returns without calling the listener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasWritePermission) {
            // 清空权限拒绝限制
            clearRefuseLimit();
            // The listener must be non-null on this path.
            listener.onLoad();
        } else {
            // 权限授权限制检测
            boolean permissionsRefuseLimit = MetaCore.getInstance().getSpUtils().sharedPreferences.getInt("permissions_refuse_limit", 0) == 1;
            // 用户曾拒绝权限，提示手动开启
            if (permissionsRefuseLimit) {
                String tipText = activity.getResources().getString(R.string.permission_auth_tip);
                LDialog.openMessageDialog("" + tipText, false, activity);
            } else {
                // 权限申请描述
                ArrayList<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.permission_storage), R.drawable.permission_ic_storage));
                AIPermission permission = new AIPermission(activity);
                // Setting the list keeps AIPermission from building its default three-permission
                // list; entries already granted are removed from it before the request.
                permission.permissionItems = permissionItems;
                permission.title = "权限使用的说明";
                permission.message = "";
                permission.styleId = R.style.PermissionDefaultNormalStyle;
                permission.requestPermissions(new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                                // AIPermission also calls this directly when nothing is left to
                                // ask for; the flag is cleared before the listener runs.
                                clearRefuseLimit();
                                if (listener != null) {
                                    listener.onLoad();
                                }
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                            }

                            // A denial is saved as 1 with apply(), which writes asynchronously, so
                            // the next checkPermission call shows the dialog instead of asking
                            // again.
                            @Override
                            public void onDeny(String permission, int position) {
                                // 记录用户拒绝权限
                                MetaCore.getInstance().getSpUtils().editor.putInt("permissions_refuse_limit", 1).apply();
                            }
                        });

            }
        }
    }

    /**
     * 清空权限拒绝状态
     */
    public void clearRefuseLimit() {
        MetaCore.getInstance().getSpUtils().editor.putInt("permissions_refuse_limit", 0).apply();
    }
}
