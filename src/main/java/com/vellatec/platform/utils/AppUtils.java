/*
 * Sends a file to other apps through the system share chooser. AppInfo is a plain record of one
 * installed app's name, icon, package, path, version and install flags.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用信息与分享
 */
public class AppUtils {

    /**
     * 分享文件；N 及以上通过 FileProvider（authority 为 包名.fileprovider）给出 Uri
     */
    public static void shareFile(Context context, String filePath, String mimeType) {
        File file = new File(filePath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Gives the receiving app read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // The flag goes on the chooser, which is the Intent actually started, so a Context that is
        // not an Activity works.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * 应用信息
     */
    public static class AppInfo {
        public String name;
        public Drawable icon;
        public String packageName;
        public String packagePath;
        public String versionName;
        public int versionCode;
        public boolean isUserApp;
        public boolean isUninstallable;

        public AppInfo(String name, Drawable icon, String packageName, String packagePath,
                       String versionName, int versionCode, boolean isUserApp, boolean isUninstallable) {
            this.name = name;
            this.icon = icon;
            this.packageName = packageName;
            this.packagePath = packagePath;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.isUserApp = isUserApp;
            this.isUninstallable = isUninstallable;
        }
    }
}
