/*
 * Generic callback: onSuccess delivers a value of type T, onFailed delivers nothing.
 */
package company.sign.qianming.wxapi;

public interface OnRequestListener<T> {
    /**
     * 操作成功监听
     */
    void onSuccess(T t);

    /**
     * 操作失败监听
     */
    void onFailed();
}
