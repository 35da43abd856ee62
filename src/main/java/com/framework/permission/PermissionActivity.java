/*
 * Shows the permissions passed in the launching Intent and asks the system for all of them in one
 * request when the button is tapped. It reports the outcome through the static permissionCallback.
 * The callback is read and cleared in only two places: the result handler, or a back press made
 * before any request. The requested flag joins the two paths. Once a request is made, backing out
 * reports nothing, and the pending result reports instead.
 */
package com.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatec.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请界面：由 AIPermission 打开，列出要申请的权限，点按钮后向系统申请，
 * 把每项的授权/拒绝报告给 permissionCallback，全部授权时再报告 onFinish，否则报告 onClose，然后关闭。
 */
public class PermissionActivity extends Activity {

    /**
     * Request code attached to the system request; results carrying any other code are ignored.
     */
    public static final int REQUEST_CODE = 0x11;
    /**
     * 由 AIPermission 在打开本界面前设置
     */
    public static PermissionCallback permissionCallback;

    /**
     * Never null after onCreate: an Intent without "data_permissions" gives an empty list, and
     * requestAll then sends an empty array.
     */
    public List<PermissionItem> permissionItems;
    /**
     * 是否已向系统申请（申请前关闭时报告 onClose）
     */
    public boolean requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so it affects the inflated
        // views; only positive ids are used, so the -1 default keeps the theme already set.
        int styleId = getIntent().getIntExtra("data_style_id", -1);
        if (styleId > 0) {
            setTheme(styleId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_layout);
        List<PermissionItem> items = (List<PermissionItem>) getIntent().getSerializableExtra("data_permissions");
        permissionItems = items != null ? items : new ArrayList<PermissionItem>();

        String title = getIntent().getStringExtra("data_title");
        String message = getIntent().getStringExtra("data_msg");
        ((TextView) findViewById(R.id.permission_activity_title)).setText(TextUtils.isEmpty(title) ? "权限申请" : title);
        TextView messageView = findViewById(R.id.permission_activity_message);
        messageView.setText(message);
        // The message view is collapsed when the extra is missing or empty, so it takes no space.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        PermissionAdapter adapter = new PermissionAdapter(permissionItems);
        adapter.tintColor = getIntent().getIntExtra("data_color_filter", 0);
        ((ListView) findViewById(R.id.permission_activity_list)).setAdapter(adapter);

        findViewById(R.id.permission_activity_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAll();
            }
        });
    }

    /**
     * 向系统申请列出的全部权限
     */
    public void requestAll() {
        // The array follows list order, so the position given to the callback matches the index in
        // permissionItems; for example, the second item reports position 1.
        String[] permissions = new String[permissionItems.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = permissionItems.get(i).Permission;
        }
        // Set before the request so that a back press while the system dialog is showing no longer
        // reports onClose.
        requested = true;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The static callback is taken and cleared first, so a later back press or a repeated
        // result cannot report again.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // 申请被中断时结果为空，按未全部授权处理
        boolean allGranted = grantResults.length > 0;
        // Each item is reported first, then the summary. For example, results [granted, denied]
        // give onGuarantee(p0, 0), then onDeny(p1, 1), then onClose.
        for (int i = 0; i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
            if (callback != null) {
                if (granted) {
                    callback.onGuarantee(permissions[i], i);
                } else {
                    callback.onDeny(permissions[i], i);
                }
            }
        }
        if (callback != null) {
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
        // The screen closes whatever the outcome.
        finish();
    }

    @Override
    public void onBackPressed() {
        PermissionCallback callback = permissionCallback;
        // Backing out counts as closing only before a request; after one, the result handler
        // reports.
        if (callback != null && !requested) {
            permissionCallback = null;
            callback.onClose();
        }
        super.onBackPressed();
    }
}
