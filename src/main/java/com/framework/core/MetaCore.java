/*
 * Holds one shared context and preferences name and lazily builds an SPUtils from them on first
 * request. context and spName must be set before the first getSpUtils call, since later changes do
 * not rebuild the cached instance.
 */
package com.framework.core;

import android.content.Context;

import com.vellatec.platform.utils.SPUtils;

/**
 * <p>
 * 功能核心类
 */
public class MetaCore {

    public Context context;
    public String spName;
    /**
     * SharedPrefenrence工具类
     */
    public SPUtils spUtils;

    /**
     * @return SharedPrefenrence工具类
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(context ,spName);
        }
        return spUtils;
    }

    public volatile static MetaCore sInstance;

    public static MetaCore getInstance() {
        if (sInstance == null) {
            synchronized (MetaCore.class) {
                if (sInstance == null) {
                    sInstance = new MetaCore();
                }
            }
        }
        return sInstance;
    }
}
