// Stand-in for the QQ sign-in SDK: the configuration of one app id. No network.
package com.tencent.open.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class g {
    private static final Map<String, g> CONFIGS = new HashMap<>();

    public final Context context;
    public final String appId;

    private g(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** The configuration of an app id (one per id). */
    public static synchronized g b(Context context, String appId) {
        g config = CONFIGS.get(appId);
        if (config == null) {
            config = new g(context, appId);
            CONFIGS.put(appId, config);
        }
        return config;
    }
}
