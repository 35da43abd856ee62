/*
 * Callback for an operation that failed; its single method takes no arguments.
 */
package company.sign.qianming.wxapi;

public interface OnFailedListener {
    /**
     * 操作失败监听
     */
    void onFailed();
}
