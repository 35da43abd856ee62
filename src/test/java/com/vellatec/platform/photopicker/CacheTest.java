/*
 * Robolectric tests cover the photopicker's caching helpers. ThreadTask must run its work on
 * another thread and deliver the result on the main looper. ImageLoader must fill a memory cache
 * and a disk cache keyed by the md5 of the path, serve a new loader from disk after the source
 * file is gone, and still load when the disk cache cannot open. ApplicationCache.saveToGallery
 * must copy a file into the media store with name, MIME type and relative path set.
 * PhotoUtils.setVideoThumbnail must write a thumbnail once and reuse it.
 */
package com.vellatec.platform.photopicker;

import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.photopicker.beans.Photo;
import com.vellatec.platform.photopicker.utils.*;

import company.sign.qianming.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import static android.provider.MediaStore.Images.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private static File png(String name, int width, int height) throws IOException {
        // PNGs are written into ApplicationCache's cache directory so the loaders read real files.
        File file = new File(ApplicationCache.getCacheDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Work off the main thread, result on it. */
    @Test
    public void threadTask() {
        List<Object> seen = new ArrayList<>();
        new ThreadTask<Thread>() {
            @Override
            public Thread doInBackground() {
                return Thread.currentThread();
            }

            @Override
            public void onPostExecute(Thread worker) {
                seen.add(worker);
                seen.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }.execute();
        TestSupport.waitFor(() -> seen.size() == 2);
        // The background thread must differ from the test thread, and the post step must run on
        // the main looper.
        assertNotSame(Thread.currentThread(), seen.get(0));
        assertEquals(true, seen.get(1));
    }

    /** Memory and disk caches; a new loader reads the disk cache. */
    @Test
    public void imageLoader() throws Exception {
        String path = png("pic.png", 30, 20).getPath();
        // Clearing the singleton makes getInstance build a fresh loader, so no cache from another
        // test leaks in.
        ImageLoader.instance = null;
        ImageLoader loader = ImageLoader.getInstance();
        Context app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        loader.display(path, view, 100);
        TestSupport.waitFor(() -> view.getDrawable() != null);
        // The test expects the disk entry under the "images" cache dir named by the md5 of the
        // path plus ".0", and waits for the write to finish.
        File stored = new File(OtherUtils.getDiskCacheDir(app, "images"), OtherUtils.md5(path) + ".0");
        TestSupport.waitFor(stored::exists);
        synchronized (loader.diskCache) { // the edit is journaled under this lock
            // With the source file gone, any later load of this path can only come from the disk
            // cache.
            new File(path).delete();
        }
        ImageLoader reopened = new ImageLoader();
        ImageView again = new ImageView(app);
        reopened.display(path, again, 100);
        TestSupport.waitFor(() -> again.getDrawable() != null);
        // A new loader starts with its own memory cache, so finding the 30-pixel-wide bitmap there
        // shows it came back from disk.
        assertEquals(30, reopened.memoryCache.get(path).getWidth());
    }

    /** The disk cache cannot open (its folder is a file); images still load. */
    @Test
    public void imageLoaderWithoutDiskCache() throws Exception {
        String path = png("plain.png", 30, 20).getPath();
        Context app = RuntimeEnvironment.getApplication();
        // A plain file now sits where the cache folder should be, so the disk cache cannot open
        // and diskCache stays null.
        assertTrue(OtherUtils.getDiskCacheDir(app, "images").createNewFile());
        ImageLoader loader = new ImageLoader();
        assertNull(loader.diskCache);
        ImageView view = new ImageView(app);
        loader.display(path, view, 100);
        TestSupport.waitFor(() -> view.getDrawable() != null);
    }

    /** Copies into the media store; a missing file fails. */
    @Test
    public void saveToGallery() throws Exception {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures the bytes written to the first row the media store insert returns, so the copy
        // can be compared byte for byte.
        resolver.registerOutputStream(Uri.withAppendedPath(EXTERNAL_CONTENT_URI, "1"), saved);
        File picture = png("sign.png", 4, 4);
        assertTrue(ApplicationCache.saveToGallery(null, picture.getPath()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), saved.toByteArray());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsString(DISPLAY_NAME).endsWith("sign.png"));
        assertEquals("image/png", values.getAsString(MIME_TYPE));
        assertEquals("Pictures/SZMeta", values.getAsString(RELATIVE_PATH));

        // A missing file returns false, yet an insert is still recorded; its MIME type follows the
        // ".mp4" extension.
        assertFalse(ApplicationCache.saveToGallery(null, "/gone/clip.mp4"));
        assertEquals("video/mp4", resolver.getInsertStatements().get(1).getContentValues().getAsString(MIME_TYPE));
        assertFalse(ApplicationCache.saveToGallery(null, ""));
    }

    /** A thumbnail is saved once and then reused. */
    @Test
    public void videoThumbnail() {
        String video = "/videos/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(video, 18, "64"); // width, height, duration
        ShadowMediaMetadataRetriever.addMetadata(video, 19, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, 9, "2000");
        // The frame sits at 1,000,000 microseconds, one second into the 2000 ms clip set above.
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The expected thumbnail name is the video's base name with "video.jpg" added, inside the
        // photo image dir.
        File thumb = new File(ApplicationCache.getPhotoImageDir(), "clipvideo.jpg");
        // The second pass must give the same path, so an existing thumbnail is reused and not
        // written again.
        for (int i = 0; i < 2; i++) {
            Photo photo = new Photo();
            photo.path = video;
            PhotoUtils.setVideoThumbnail(photo);
            assertEquals(thumb.getPath(), photo.videoPath);
        }
        assertTrue(thumb.length() > 0);
    }
}
