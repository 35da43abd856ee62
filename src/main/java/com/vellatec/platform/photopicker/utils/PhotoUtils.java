package com.vellatec.platform.photopicker.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.photopicker.beans.Photo;

import java.io.File;

public class PhotoUtils {

    /**
     * Stores the thumbnail as "<name>video.jpg" in the photo image dir. An existing file is
     * reused, not regenerated.
     */
    public static void setVideoThumbnail(Photo photo) {
        try {
            String path = ApplicationCache.getPhotoImageDir() + "/" + getFileNameWithoutExtension(photo.getPath())+"video.jpg";
            File file1 = new File(path);
            if (!file1.exists()) {
                String bitName = getFileNameWithoutExtension(photo.getPath()) + "video.jpg";
                Bitmap bit = ThumbnailUtils.createVideoThumbnail(photo.getPath(), 1);
                // Sets the photo's video path to the saved file's path.
                String imagePath = BitmapUtils.saveBitmap(bit, ApplicationCache.getPhotoImageDir(), bitName);

                photo.setVideoPath(imagePath);
            }else {
                photo.setVideoPath(new File(ApplicationCache.getPhotoImageDir() + "/"+getFileNameWithoutExtension(photo.getPath())+"video.jpg").getPath());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a '.' after the last '/', otherwise returns null. "/a/b.c.jpg" gives "b.c".
     */
    public static String getFileNameWithoutExtension(String filePath)  {
        int i = filePath.lastIndexOf("/");
        int i1 = filePath.lastIndexOf(".");
        if (i != -1 && i1 > i){
            String fileName = filePath.substring(i+1, i1);
            return fileName;
        }else{
            return null;
        }
    }
}
