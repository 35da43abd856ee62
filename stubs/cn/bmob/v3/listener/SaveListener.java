// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the answer of
// save, signUp and login. Written from the app's callers only.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of save (the new objectId), signUp and login (the user).
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
