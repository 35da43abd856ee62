// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the answer of
// save, signUp and login. Written from the app's callers only.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of save (the new objectId), signUp and login (the user). The back end calls the typed
 * done(T, BmobException); raw subclasses also override the untyped done(Object, Object).
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);

    /** Untyped form, passed on to the typed one. */
    @SuppressWarnings("unchecked")
    public void done(Object result, Object e) {
        done((T) result, (BmobException) e);
    }
}
