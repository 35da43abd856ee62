package com.framework.callback;

/**
 * 数据加载监听器(V流)
 */
public interface OnLoadDataListener {
    /**
     * 加载数据
     */
    void onLoad();
}
