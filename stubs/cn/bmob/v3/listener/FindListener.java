// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the answer of a
// query. Written from the app's callers only.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of BmobQuery.findObjects. Subclass it with the queried class as type argument
 * (new FindListener&lt;X&gt;() {...}): the query reads its table from it.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> result, BmobException e);
}
