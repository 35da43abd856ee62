/*
 * Adapter base that keeps the Activity it was built with in a public field for subclasses.
 */
package company.sign.qianming.base;

import android.app.Activity;

import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

/**
 * 内容摘要：持有Activity的列表适配器基类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerViewAdapterBase<T> {

    public Activity activity;

    public BaseRecyclerViewAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
