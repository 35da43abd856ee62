package com.framework.permission;

/**
 * 权限申请的结果回调
 */
public interface PermissionCallback {

    /**
     * 没有全部授权就关闭了申请界面（未申请即关闭，或有权限被拒绝）
     */
    void onClose();

    /**
     * 申请的权限都已授权
     */
    void onFinish();

    /**
     * 第 position 项权限 permission 已授权
     */
    void onGuarantee(String permission, int position);

    /**
     * 第 position 项权限 permission 被拒绝
     */
    void onDeny(String permission, int position);
}
