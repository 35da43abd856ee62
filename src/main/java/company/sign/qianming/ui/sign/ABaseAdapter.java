/*
 * Base list adapter that serves rows from a caller-supplied ArrayList and hands each row's view to
 * subclasses through getItemView. getCount and getItem read dataList directly, and the constructor
 * stores the caller's list reference, so edits to that list show up once notifyDataSetChanged is
 * called. getView asks getItemViewType for the row type, then either passes the row to getItemView
 * or returns one shared white LinearLayout.
 */
package company.sign.qianming.ui.sign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.common.IConstant;

import java.util.ArrayList;

/**
 * 内容摘要：适配器基类
 */
public abstract class ABaseAdapter<T> extends BaseAdapter implements IConstant {

    /**
     * Backing list shared with the caller; it may be null, in which case getCount reports zero
     * rows and getItem returns null.
     */
    public ArrayList<T> dataList = null;

    public Activity activity = null;
    public ApplicationLL app = null;
    public Resources resources;

    public LinearLayout emptyView;

    public static final int TYPE_NORMAL = 0;
    private static final int DATA_ERROR = 1;

    public ABaseAdapter(Activity activity, ArrayList<T> list) {
        new ADHandler();
        this.dataList = list;
        this.activity = activity;
        resources = activity.getResources();
        resources.getDisplayMetrics();
        app = (ApplicationLL) activity.getApplication();
        LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or position is past its end.
        return (dataList != null && dataList.size() > position) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // ListView recycles views separately per type, and every value returned by getItemViewType
        // must stay below this count.
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        // Reads dataList.size() directly, so this method expects a non-null list, unlike getCount
        // and getItem.
        if (position == 0 && dataList.size() == 0) {//---列表为空时第一个Item返回错误的布局
            return DATA_ERROR;
        }
        return TYPE_NORMAL;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {

        int itemViewType = getItemViewType(position);

        // 类型2显示空白的白色布局
        if (itemViewType == 2) {
            // The blank view is built once and cached in emptyView, so later calls return the same
            // instance and ignore convertView.
            if (emptyView == null) {
                emptyView = new LinearLayout(activity);
                emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                emptyView.setOrientation(LinearLayout.VERTICAL);
                emptyView.setBackgroundColor(resources.getColor(R.color.white));

            }
            return emptyView;

        } else {
            // Every other type, including DATA_ERROR, goes to the subclass along with the recycled
            // view.
            return getItemView(position, convertView);
        }
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();

    }


    /**
     * 获取适配器视图
     *
     * @param position     项目位置
     * @param convertView  表示将要被更新的旧视图
     * @return 指定位置的视图
     */
    public abstract View getItemView(int position, View convertView);

    /**
     * Handler bound to the looper of the thread that creates it; the lint warning about an inner
     * handler holding the outer adapter is suppressed.
     */
    @SuppressLint("HandlerLeak")
    public class ADHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TYPE_NORMAL:
                    break;
            }
        }
    }

    public interface OnDataSetChanged {
    }
}
