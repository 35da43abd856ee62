/*
 * Small helpers: an MD5 hex digest used as a cache key, dp-to-pixel conversion, formatted resource
 * strings and the choice of a cache directory.
 */
package com.vellatec.platform.photopicker.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OtherUtils {

    public static String md5(String string) {
        String MD5 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so keys depend on it.
            messageDigest.update(string.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                // Each byte is masked to 0..255 and written as two lower-case hex digits, so 0x0a
                // becomes "0a" and the digest gives 32 characters.
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            MD5 = builder.toString();

        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the key becomes the decimal hashCode, which is shorter and can
            // collide.
            MD5 = String.valueOf(string.hashCode());
        }
        return MD5;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest, e.g. 15dp at density 1.5 gives 22.5 +
        // 0.5 = 23 px.
        return (int) (dp * scale + 0.5f);
    }

    public static String getString2(Context context, int id, Object... args) {
        String res = context.getResources().getString(id);
        // An empty resource string gives null instead of a formatted result.
        if (TextUtils.isEmpty(res)) {
            return null;
        } else {
            return String.format(res, args);
        }
    }
    /**
     * 获取磁盘缓存目录
     *
     * @param context    上下文信息，可以传入一个Activity
     * @param uniqueName 独特名字目录
     * @return 返回File类型的文件
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // The external cache is used when storage is mounted or not removable and the context has
        // an external cache dir; otherwise the internal cache dir.
        String cachePath;

        // MEDIA_MOUNTED表示外部存储已挂载且可读写

        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            //使用外部存储上应用的缓存目录
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        // The subdirectory is not created here; ImageLoader calls mkdirs() on it.
        return new File(cachePath + File.separator + uniqueName);
    }

}
