/*
 * Describes one permission to request: its permission string, display label and icon resource;
 * Serializable so a list of items can travel in an intent extra.
 */
package com.framework.permission;

import java.io.Serializable;

public class PermissionItem implements Serializable {
    public  String Permission;

    public String PermissionName;
    public  int PermissionIconRes;

    /**
     * Leaves the label null and the icon 0.
     */
    public PermissionItem(String Permission)
    {
        this.Permission = Permission;
    }

    public PermissionItem(String Permission, String PermissionName, int PermissionIconRes){
        this.Permission = Permission;
        this.PermissionName = PermissionName;
        this.PermissionIconRes = PermissionIconRes;
    }
}
