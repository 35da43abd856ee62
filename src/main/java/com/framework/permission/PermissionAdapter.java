/*
 * Supplies one row per PermissionItem to a list view, showing its icon tinted by tintColor and its
 * name in textColor.
 */
package com.framework.permission;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.platform.R;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {

    public List<PermissionItem> items;
    public int textColor;
    public int tintColor;

    public PermissionAdapter(List<PermissionItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionItem permissionItem = this.items.get(position);

        // A new row is inflated on every call; convertView is not reused.
        android.view.View view = View.inflate(parent.getContext(), R.layout.permission_info_item, null);
        int blue = Color.blue(tintColor);
        int green = Color.green(tintColor);
        int red = Color.red(tintColor);
        ImageView iconView = view.findViewById(R.id.icon);
        // Identity matrix plus an offset column: each channel gets the tint's component added, so
        // tintColor 0xFF336699 adds 51 to red, 102 to green and 153 to blue, and alpha always gets
        // 1; with the default 0 only the alpha offset remains.
        float[] colorMatrix = new float[]{
                1, 0, 0, 0, red,
                0, 1, 0, 0, green,
                0, 0, 1, 0, blue,
                0, 0, 0, 1, 1};
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        iconView.setColorFilter(filter);
        TextView nameView = view.findViewById(R.id.name);
        // The default 0 keeps the layout's own text color.
        if (textColor != 0) {
            nameView.setTextColor(textColor);
        }

        iconView.setImageResource(permissionItem.PermissionIconRes);
        nameView.setText(permissionItem.PermissionName);

        return view;
    }
}
