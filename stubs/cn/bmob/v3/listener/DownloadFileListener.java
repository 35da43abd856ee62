// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the answer of a
// file download. Written from the app's callers only.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of BmobFile.download: progress while it copies, then done with the saved path.
 */
public abstract class DownloadFileListener {

    /**
     * @param value        bytes copied so far
     * @param networkSpeed bytes per second so far
     */
    public abstract void onProgress(Integer value, long networkSpeed);

    /** savePath is the target's absolute path; e is null on success. */
    public abstract void done(String savePath, BmobException e);
}
