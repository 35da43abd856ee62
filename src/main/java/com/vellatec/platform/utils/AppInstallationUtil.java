package com.vellatec.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用市场相关
 */
public class AppInstallationUtil {

    /**
     * 打开应用市场的详情页；packageName 为空时打开本应用的
     */
    public static void openMarket(Context context, String packageName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // NEW_TASK lets a Context that is not an Activity start the Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first because startActivity throws when nothing resolves the Intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            AlertUtil.showLongToast(context, "您的手机没有安装应用市场!");
        }
    }
}
