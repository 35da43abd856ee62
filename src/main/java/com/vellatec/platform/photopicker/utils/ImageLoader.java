/*
 * Loads bitmaps for image views through a memory cache, a disk cache keyed by the MD5 of the path,
 * and sampled decoding of the file itself. display() sends memory hits straight to uiHandler;
 * misses become BitmapLoadTasks queued in pendingTasks, and each one is signalled to workHandler
 * on a dedicated looper thread, which takes a permit from taskPermits and runs the newest task on
 * loadPool. A finished task fills the memory cache, hands fresh decodes to diskCachePool for
 * writing, releases its permit and posts the result to uiHandler. Views are matched against their
 * tag, so only the latest uri requested for a view is shown.
 */
package com.vellatec.platform.photopicker.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.photopicker.libcore.io.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 图片加载类，加载图片的类
 */

public class ImageLoader {
    /**
     * 内存缓存默认占用的最大内存，这个是图片质量高分辨率高的时候开辟的空间是达不到的，所以还需要和硬盘缓存相
     * 结合。
     */
    public LruCache<String, Bitmap> memoryCache;
    /**
     * 硬盘缓存类
     */
    public DiskLruCache diskCache = null;
    /**
     * 单例对象
     */
    public static ImageLoader instance;
    /**
     * Shared by all requests: display() overwrites it and the work thread reads it when a task
     * starts, so a task decodes at the size from the latest display() call.
     */
    public int thumbSize;

    public ImageLoader() {

        if (memoryCache != null) {
            try {
                memoryCache.evictAll();
            } catch (Throwable throwable) { // NOPMD

            }
        }
        // With a heap limit of 268435456 bytes the memory cache may hold 33554432 bytes of
        // bitmaps.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // 获取可用内存的1/8作为缓存
        int memoryCacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            // 由于我们加入的是图片，所以在计算value的大小的时候，使用每行字节数*高度
            @Override
            public int sizeOf(String key, Bitmap value) {
                return bitmapSize(value);
            }

            public int bitmapSize(Bitmap value) {
                if (value == null) {
                    return 0;
                }
                // For example, a 200x200 ARGB_8888 bitmap has 800 bytes per row and counts 800 *
                // 200 = 160000 bytes; a null value counts as 0.
                int rowBytes = value.getRowBytes();
                return value.getHeight() * rowBytes;
            }
        };

        // Any IOException here leaves diskCache null, and loads then skip the disk cache on both
        // read and write.
        try {
            File cacheImg = OtherUtils.getDiskCacheDir(
                    ApplicationCache.appContext, "images");

            if (!cacheImg.exists()) {
                cacheImg.mkdirs();
            }
            // 获取应用的版本号
            PackageManager manager = ApplicationCache.appContext.getPackageManager();
            // Stays 1 when the package cannot be found.
            int versionCode = 1;
            try {
                PackageInfo info = manager.getPackageInfo(ApplicationCache.appContext.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Opens the disk cache with the app's version code, one value per entry and a size
            // limit of 15728640 bytes.
            diskCache = DiskLruCache.open(cacheImg, versionCode, 1, 15728640 * 1);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The no-argument Handler binds to the Looper of the constructing thread, so the first
        // getInstance() call decides which thread sets images on views.
        uiHandler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                ImageHolder holder = (ImageHolder) msg.obj;
                Bitmap bitmap = holder.bitmap;
                ImageView imageView = holder.imageView;
                String uri = holder.url;
                if (imageView == null || bitmap == null
                        || TextUtils.isEmpty(uri)) {
                    return;
                }
                // The tag holds the last uri given to display() for this view; a result for an
                // older uri is dropped, which keeps reused views from showing stale images.
                if (uri.equals(imageView.getTag().toString())) {
                    // 将加载的图片赋值给Imageview
                    imageView.setImageBitmap(bitmap);
                }
            };
        };

        // The looper thread owns workHandler and releases loaderReady once the handler exists, so
        // display() can wait for it.
        looperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                workHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        {
                            try {
                                // Blocks until a running task returns its permit in
                                // doInBackground, so at most MAX_REQUEST tasks are decoding at
                                // once.
                                taskPermits.acquire();
                            } catch (InterruptedException e) {
                            }
                        }
                        BitmapLoadTask last = null;
                        synchronized (ImageLoader.this) {
                            // removeLast takes the newest request, so the most recently displayed
                            // views load first; each message matches one add() in display(), so
                            // every message has a task to take.
                            last = pendingTasks.removeLast();
                        }
                        if (last != null)
                            last.executeOnExecutor(loadPool, thumbSize,
                                    thumbSize);
                    };
                };
                loaderReady.release();
                Looper.loop();
            }
        };
        looperThread.start();
        pendingTasks = new LinkedList<BitmapLoadTask>();
        taskPermits = new Semaphore(MAX_REQUEST);
    }

    /**
     * 获取单例模式的对象
     *
     * @return 单例模式的对象
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 显示图片
     *
     * @param uri       图片的地址或者是本地地址
     * @param imageView 要显示图片的控件
     */
    public void display(String uri, ImageView imageView, int thumbSize) {

        // Rejects an empty uri or a null view before any state changes.
        if (TextUtils.isEmpty(uri) || imageView == null) {
            throw new IllegalArgumentException("args may not be null");
        }
        this.thumbSize = thumbSize;
        // Tagging before any load is what lets uiHandler discard results of earlier requests for
        // the same view.
        imageView.setTag(uri);
        // 先接着内存缓存查找
        Bitmap bitmap = memoryCache.get(uri);

        if (bitmap == null) {
            BitmapLoadTask task = new BitmapLoadTask(uri, imageView);
            synchronized (this) {
                try {
                    // Waits for the looper thread's single loaderReady permit only while
                    // workHandler is still unset; holding the lock keeps waiters one at a time.
                    if (workHandler == null)
                        loaderReady.acquire();
                } catch (InterruptedException e) {
                }
                pendingTasks.add(task);
                workHandler.sendEmptyMessage(0);
            }
        } else {
            // Memory hits still go through uiHandler, so the view is set on that handler's thread
            // rather than inline.
            ImageHolder holder = new ImageHolder();
            holder.bitmap = bitmap;
            holder.imageView = imageView;
            holder.url = uri;
            Message message = Message.obtain();
            message.obj = holder;
            uiHandler.sendMessage(message);
        }

    }

    /**
     * Loads one uri: disk cache first, then sampled decoding of the file, with params[0] and
     * params[1] as target width and height.
     */
    public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        public final String url;
        public final WeakReference<ImageView> imageViewRef;// WeakReference生命周期很短，当GC的时候只具有弱引用的对象都会被回收
        // GC了view应该没有用处

        public BitmapLoadTask(final String url, final ImageView imageView) {
            super();
            if (url == null) {
                throw new IllegalArgumentException("args may not be null");
            }

            this.url = url;
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public Bitmap doInBackground(Integer... params) {

            //检查硬盘缓存
            Bitmap bitmap = null;
            try {
                // The key is the MD5 hex of the path, the same key DiskCacheThread writes under.
                String key = OtherUtils.md5(url);
                // A hit is decoded at its stored size. The thumbSize parameters are not applied to
                // it. Without a disk cache (it failed to open) every load decodes the file.
                DiskLruCache.Snapshot snapshot = diskCache == null ? null : diskCache
                        .get(key);
                if (snapshot != null) {
                    InputStream inputStream = snapshot.inputStreams[0];
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //从文件中解码缩略图
            if(bitmap == null){
                int width = params[0];
                int height = params[1];
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels; for
                // an undecodable file they are -1, inSampleSize stays 1 and the second decode
                // returns null.
                BitmapFactory.decodeFile(url, options);

                final int outWidth = options.outWidth;
                final int outHeight = options.outHeight;
                int inSampleSize = 1;

                // Example: a 4000x3000 file with a 200x200 target gives ratios 20 and 15, so
                // inSampleSize is 20; a file within the target keeps 1.
                if (outWidth > width || outHeight > height) {
                    final int widthRatio = Math.round((float) outWidth * 1.0f
                            / (float) width);
                    final int heightRatio = Math.round((float) outHeight * 1.0f
                            / (float) height);
                    inSampleSize = Math.max(widthRatio, heightRatio);
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(url, options);
                // Every file decode, even a null result, goes to the disk writer; a null bitmap
                // there only aborts the edit.
                if (diskCache != null)
                    diskCachePool.execute(new DiskCacheThread(url,bitmap));
            }
            // The permit goes back as soon as decoding ends, before the result reaches the view,
            // so the next queued task can start.
            taskPermits.release();


            //加入内存缓存
            if (!TextUtils.isEmpty(url) && bitmap != null) {
                memoryCache.put(
                        url,
                        bitmap);
            }


            // Returns the cached entry rather than the local bitmap; when nothing was decoded this
            // is null unless another task cached the same uri.
            return memoryCache.get(url);
        }

        @Override
        public void onCancelled(Bitmap bitmap) {

            cancelCleanup();
        }
        public void cancelCleanup() {
        }
        @Override
        public void onPostExecute(Bitmap bitmap) {

            // 将加载结果交给主线程显示

            ImageHolder holder = new ImageHolder();
            holder.bitmap = bitmap;
            // The view may have been collected; uiHandler then drops the message because imageView
            // is null.
            holder.imageView = imageViewRef.get();
            holder.url = url;
            Message message = Message.obtain();
            message.obj = holder;
            uiHandler.sendMessage(message);
        }
    }

    public Handler uiHandler;
    /**
     * Starts with no permits; the looper thread releases one after creating workHandler.
     */
    public volatile Semaphore loaderReady = new Semaphore(0);
    public Thread looperThread;

    /**
     * Decoding and disk writing use separate pools of MAX_REQUEST threads, so disk writes do not
     * occupy decode threads.
     */
    public static final Executor loadPool = Executors.newFixedThreadPool(ImageLoader.MAX_REQUEST);
    public static final Executor diskCachePool = Executors.newFixedThreadPool(ImageLoader.MAX_REQUEST);

    public Handler workHandler;

    /**
     * Counts the tasks handed to loadPool that have not yet finished decoding.
     */
    public volatile Semaphore taskPermits;
    private static final int MAX_REQUEST = 10;
    /**
     * Guarded by the ImageLoader monitor in both display() and the work handler.
     */
    public LinkedList<BitmapLoadTask> pendingTasks;

    /**
     * Disk cache entries are PNG, whatever the source file's format.
     */
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * Runs on diskCachePool as a Runnable, not started as its own thread, and writes one decoded
     * bitmap under the MD5 key of its path.
     */
    public class DiskCacheThread extends Thread {

        public String url;
        public Bitmap bitmap;

        public DiskCacheThread(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            {
                try {
                    //MD5字符生成
                    String key = OtherUtils.md5(url);
                    // When no editor is given nothing is written, but the trim and flush below
                    // still run.
                    DiskLruCache.Editor editor = diskCache.edit(key);

                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);

                        boolean written;
                        if (bitmap == null) {
                            written = false;
                        } else {
                            bitmap.compress(compressFormat, 100, outputStream);
                            written = true;
                        }
                        // The stream is closed before the edit is committed or aborted, in both
                        // branches.
                        outputStream.close();

                        if (written) {
                            // 提交编辑，写入出错时删除该条目
                            if (editor.hasErrors) {
                                // A write error ends the edit as a failure and removes the key, so
                                // the next load decodes the file again.
                                DiskLruCache.completeEdit(diskCache, editor, false);
                                diskCache.remove(editor.entry.key);
                            } else {
                                DiskLruCache.completeEdit(diskCache, editor, true);
                            }
                        } else {
                            editor.abort();
                        }
                    }
                    //缓存同步
                    synchronized (diskCache) {
                        // Under the cache's lock, checks the cache is still open, trims it to its
                        // size limit and flushes the journal so the edit is recorded.
                        diskCache.checkNotClosed();
                        diskCache.trimToSize();
                        diskCache.journalWriter.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }
    /**
     * Carries view, bitmap and uri in Message.obj from a loader to uiHandler.
     */
    public class ImageHolder {
        public ImageView imageView;
        public Bitmap bitmap;
        public String url;
    }
};
