package com.framework.callback;

/**
 * 数据加载监听器(T流)
 */
public interface OnLoadTDataListener<T> {
    /**
     * 加载数据T
     */
    void onLoadData(T data);
}
