/*
 * Provides static helpers for an app storage folder and for copying a local image or video into
 * the device gallery. appContext must be assigned first, because getCacheDirectory and the newer
 * gallery path both read it. getCacheDirectory picks a root by API level and storage state and
 * creates the folder; getPhotoImageDir and the older gallery branch build on it. saveToGallery
 * either copies into a DCIM/Camera folder under that root and broadcasts a media scan, or inserts
 * a MediaStore entry and streams the bytes into it.
 */
package com.vellatec.platform.photopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApplicationCache {
    public static String dirName = "AMetaCache";
    public static Context appContext;

    /**
     * From API 24 (N) on, the root is the app's external files directory. Before that it is shared
     * external storage when mounted, or the data directory otherwise. The path is returned without
     * a trailing slash.
     */
    public static String getCacheDirectory() {
        String cacheDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cacheDir = appContext.getExternalFilesDir(null).getAbsolutePath() + "/" + dirName;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDir = Environment.getExternalStorageDirectory() + "/" + dirName;
            } else {
                cacheDir = Environment.getDataDirectory().getPath() + "/" + dirName;
            }
        }
        File destDir = new File(cacheDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        destDir.mkdirs();
        return cacheDir;
    }

    /**
     * 保存到相册(保存文件(图片/视频)到系统相册)
     * @param context 上下文，一般用Activity
     * @param srcFilePath 要保存的图片或者视频的路径，不能用网络的路径
     */
    public static boolean saveToGallery(Activity context, String srcFilePath){
        // A null or empty path returns false before either branch runs.
        if(TextUtils.isEmpty(srcFilePath))
            return false;
        // Up to API 28 (P), the file is copied by hand into the app folder and then announced to
        // the media scanner. Later versions go through MediaStore below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (TextUtils.isEmpty(srcFilePath)) return false;
            String tempSavePath = "";
            StringBuilder sb = new StringBuilder();
            String destDirName = getCacheDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera";
            File destDir = new File(destDirName);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            destDir.mkdirs();
            // The name is the current millis followed by the source's last path segment. For
            // example, /x/y/pic.jpg at 1234 ms becomes .../DCIM/Camera/1234pic.jpg.
            tempSavePath = sb.append(destDirName).append("/").append(System.currentTimeMillis()).append(getFileName(srcFilePath)).toString();
            File srcFile = new File(srcFilePath);
            File destFile = new File(tempSavePath);
            boolean successFull = true;
            // If a file with that timestamped name already exists, nothing is copied and false is
            // returned.
            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                try (InputStream srcStream = new FileInputStream(srcFile);
                     OutputStream destStream = new FileOutputStream(destFile)) {
                    byte buffer[] = new byte[1024];
                    int count;
                    while ((count = srcStream.read(buffer)) > 0) {
                        destStream.write(buffer, 0, count);
                    }
                } catch (Exception ex) {
                    successFull = false;
                }
                // A failed copy deletes the partly written target, so the scan never sees a broken
                // file.
                if(!successFull) {
                    destFile.delete();
                    return false;
                }
                // Broadcasting the file Uri lets the media scanner index the copy so it shows in
                // the gallery.
                Uri uri = Uri.fromFile(destFile);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
                return true;
            }

            return false;
        }
        //获取系统时间戳，用来生成待保存文件的文件名称
        long currentTimeMillis = System.currentTimeMillis();
        //提取原文件的文件名
        String[] srcFileName=new String[1];
        // The timestamp prefix here matches the naming used by the older branch, and the result
        // serves as both display name and type hint.
        srcFileName[0]=currentTimeMillis+getFileName(srcFilePath);
        //判断原文件是否为mp4格式
        boolean isMp4=srcFileName[0].endsWith(".mp4");
        //获取相册存储的Uri，TODO
        Uri artworkUri ;
        //待保存文件在MediaStore数据库中的一些字段信息
        ContentValues values = new ContentValues();
        //设置待保存文件的路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // RELATIVE_PATH is set only from API 30 (R) on, placing the item under
            // Pictures/SZMeta.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+ File.separator+"SZMeta");
        }
        //设置待保存文件的文件名
        values.put(MediaStore.Images.Media.DISPLAY_NAME,srcFileName[0]);
        //设置待保存文件的MimeType，图片还支持gif和png
        String mimeType= isMp4 ? "video/mp4" :
                srcFileName[0].endsWith(".gif") ? "image/gif" :
                        srcFileName[0].endsWith(".png") ? "image/png" : "image/jpeg";
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        //设置待保存文件的修改时间，TODO 注意，这里的时间戳单位是s
        long timeStamp= currentTimeMillis/1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, timeStamp);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timeStamp);
        //通过ContentResolver，将待保存的图片存储到系统相册
        ContentResolver contentResolver = appContext.getContentResolver();
        // Videos go into the video collection and everything else into images. The returned Uri is
        // where the bytes are written.
        artworkUri = contentResolver.insert(isMp4 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outputStream=null;
        InputStream in=null;
        //使用流的方式，保存图片，如果保存失败则将失效的Uri删除
        File file=new File(srcFilePath);
        try {
            outputStream= contentResolver.openOutputStream(artworkUri);
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            in.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy, the inserted MediaStore row is removed only from API 30 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentResolver.delete(artworkUri,null);
            }
            return false;
        }finally {
            // Closing here again covers the path where the copy threw before the streams were
            // closed.
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  true;
    }
    /**
     * Keeps the text after the last '/' and cuts it at the first '?'. For example, a/b.png?x=1
     * gives b.png, and a name with no '/' is kept whole because lastIndexOf returns -1.
     */
    public static final String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        pathandname = pathandname.substring(start + 1);
        int end = pathandname.indexOf("?") == -1 ? pathandname.length() : pathandname.indexOf("?");
        return pathandname.substring(0, end);
    }
    /**
     * 图片存放的路径
     */
    public static String getPhotoImageDir() {
        // Nested under the cache root and created on demand; like the root, it is returned without
        // a trailing slash.
        String appImageDir = getCacheDirectory() + "/PHOTO_IMAGE";
        File destDir = new File(appImageDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        destDir.mkdirs();
        return appImageDir;
    }

    /**
     * 判断文件是否已经存在
     * @param dirPath 文件的存在目录
     * @param fileURL 存在的文件是在网络上的地址
     */
    public static boolean isFileCached(String dirPath, String fileURL) {
        // Only the text after the last '/' is used, and any query is kept. So a/b.png?x=1 checks
        // for dirPath/b.png?x=1, while getFileName would strip the query.
        String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
        String filePathName = dirPath + "/" + fileName;
        File cachefile = new File(filePathName);
        if (cachefile.exists())
            return true;
        else
            return false;
    }
}
