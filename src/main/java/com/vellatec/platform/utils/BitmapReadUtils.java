/*
 * Writes Bitmaps into per-key folders under the cache directory from ApplicationCache. It also
 * decodes image files downsampled so the longer side is at most MAX_SIDE. Saving returns an
 * absolute file path, or null on any failure.
 */
package com.vellatec.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellatec.platform.photopicker.ApplicationCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的保存与读取
 */
public class BitmapReadUtils {

    /**
     * 桌面小部件等使用的图片最大边长（像素）
     */
    public static final int MAX_SIDE = 600;

    /**
     * 保存为 png 到缓存目录下名为 key 的文件夹，返回路径，失败返回 null
     */
    public static String savePng(Bitmap bitmap, String key) {
        return save(bitmap, key, Bitmap.CompressFormat.PNG, ".png");
    }

    /**
     * 保存为 jpg 到缓存目录下名为 key 的文件夹，返回路径，失败返回 null
     */
    public static String saveJpeg(Bitmap bitmap, String key) {
        return save(bitmap, key, Bitmap.CompressFormat.JPEG, ".jpg");
    }

    private static String save(Bitmap bitmap, String key, Bitmap.CompressFormat format, String suffix) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(ApplicationCache.getCacheDirectory(), key);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file name is the current time in milliseconds plus the suffix.
        File file = new File(dir, System.currentTimeMillis() + suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 100; PNG is lossless and ignores this argument.
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 解码图片，长边缩小到不超过 MAX_SIDE
     */
    public static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the longer side fits. For 3000x2000, the sizes go 3000,
        // 1500 and 750, then 375, so the sample is 8 and the result is about 375x250. If the file
        // can't be read, the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
