// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: a file held by the
// back end, known by its URL. Written from the app's callers only.
package cn.bmob.v3.datatype;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

/**
 * A file at a URL (file:, http: or https:). download copies it in the background; the listener
 * is called on the main thread.
 */
public class BmobFile {

    /** Error code of a failed download. */
    static final int DOWNLOAD_FAILED = 9015;

    private final String url;

    public BmobFile(String url) {
        this.url = url;
    }

    public String getFileUrl() {
        return url;
    }

    /** Copies the file at the URL to target, telling the bytes copied so far, then its path. */
    public void download(final File target, final DownloadFileListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            BmobException error = null;
            long start = System.currentTimeMillis();
            try {
                File parent = target.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[64 * 1024];
                    long total = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        total += n;
                        final int copied = (int) total;
                        final long speed = total * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        main.post(() -> listener.onProgress(copied, speed));
                    }
                }
            } catch (Exception e) {
                target.delete();
                error = new BmobException(DOWNLOAD_FAILED, "download of " + url + " failed: " + e);
            }
            final BmobException e = error;
            main.post(() -> listener.done(e == null ? target.getAbsolutePath() : null, e));
        }, "bmob-download");
        thread.setDaemon(true);
        thread.start();
    }
}
