// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the answer of
// update and delete. Written from the app's callers only.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of update and delete: e is null on success.
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
