/*
 * Gives a video Photo a thumbnail image path, creating a mini-kind frame as a JPEG in the photo
 * image directory the first time and reusing that file afterwards.
 */
package com.vellatec.platform.photopicker.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.photopicker.beans.Photo;

import java.io.File;

public class PhotoUtils {

    public static void setVideoThumbnail(Photo photo) {
        try {
            String path = ApplicationCache.getPhotoImageDir() + "/" + getFileNameWithoutExtension(photo.getPath())+"video.jpg";
            File thumbnailFile = new File(path);
            // The file name is the video's name without extension plus "video.jpg"; an existing
            // file is reused without decoding the video.
            if (!thumbnailFile.exists()) {
                String bitName = getFileNameWithoutExtension(photo.getPath()) + "video.jpg";
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(photo.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                String imagePath = BitmapUtils.saveBitmap(thumbnail, ApplicationCache.getPhotoImageDir(), bitName);

                photo.setVideoPath(imagePath);
            }else {
                photo.setVideoPath(new File(ApplicationCache.getPhotoImageDir() + "/"+getFileNameWithoutExtension(photo.getPath())+"video.jpg").getPath());
            }
        }catch (Exception e) {
            // Any failure is printed and swallowed, leaving the photo's video path unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Needs a '.' after the last '/', otherwise returns null. "/a/b.c.jpg" gives "b.c".
     */
    public static String getFileNameWithoutExtension(String filePath)  {
        int slashIndex = filePath.lastIndexOf("/");
        int dotIndex = filePath.lastIndexOf(".");
        // Requiring the dot after the slash ignores dots in directory names, e.g. "/a.b/c" gives
        // null.
        if (slashIndex != -1 && dotIndex > slashIndex){
            return filePath.substring(slashIndex+1, dotIndex);
        }else{
            return null;
        }
    }
}
