/*
 * Writes a bitmap as a JPEG at quality 90 into a named file under a directory, returning the
 * written path.
 */
package com.vellatec.platform.photopicker.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    public static String saveBitmap(Bitmap bitmap, String path, String bitName) throws Exception {
        String fileName = null;
        File file = new File(path + "/" + bitName);
        // An existing file is left untouched and null is returned instead of its path.
        if (!file.exists()) {
            file.createNewFile();
            fileName = file.getPath();
            FileOutputStream out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        }
        return fileName;
    }
}
