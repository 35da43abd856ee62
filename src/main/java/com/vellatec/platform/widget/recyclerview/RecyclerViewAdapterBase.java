/*
 * Adapter base that lays rows out in a fixed order: mHeaderCount header rows, the list items,
 * mFooterCount footer rows, then one load-more row when the mode is BOTH or PULL_FROM_END.
 * getItemCount and getItemViewType work out those ranges from the two counts and the list size.
 * onCreateViewHolder and onBindViewHolder handle the load-more row here and pass every other row
 * to the subclass's abstract methods. On attach, grid and staggered-grid layouts give every row
 * outside the list range the full width. The data methods change mList only, so callers must call
 * a notify method afterwards.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vellatec.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： Ptr 的适配器基类;多布局
 */
public abstract class RecyclerViewAdapterBase<T1> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 关键： 头部布局个数
     */
    public int mHeaderCount;
    /**
     * 关键： 尾部布局个数
     */
    public int mFooterCount;

    public Context mContext;

    /**
     * May be null; getListCount counts null as 0, and append, appendList, clear and getList
     * replace null with an empty ArrayList.
     */
    public List<T1> mList;
    public Resources resources;
    public DisplayMetrics displayMetrics;

    /**
     * Chooses the load-more row's text and spinner, and is read through isHasMore by
     * PtrRecyclerView before it asks for more data.
     */
    public boolean mHasMore;
    public LayoutInflater mLayoutInflater;

    /**
     * onCreateViewHolder builds only ITEM_TYPE_LOAD_MORE itself, so the subclass must create
     * holders for the header, content and footer types.
     */
    public static final int ITEM_TYPE_HEADER = 0; //头部
    public static final int ITEM_TYPE_CONTENT = 1; //内容
    public static final int ITEM_TYPE_FOOTER = 2;  //尾部
    public static final int ITEM_TYPE_LOAD_MORE = 3;  //加载更多

    /**
     * Null until setMode is called; a switch on a null enum throws NullPointerException, so
     * getItemCount needs a mode set first.
     */
    private PtrRecyclerView.Mode mMode;


    /**
     * 当Attached到RecyclerView的时候，修改当前LayoutManager为GridLayoutManager的时候，修改SpanSize
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if the layout manager is already set when the adapter is
        // attached.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Positions before the list or after its last item return the span count; list items
            // return 1. Example: 2 headers and 5 items give 0, 1 and 7 onward the span count, and 2
            // to 6 give 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //判断是头部 或者 尾部，一行就显示 SpanCount 个数
                    //其他情况则显示一个
                    return position < mHeaderCount || position > (mHeaderCount + getListCount() - 1)
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 当ViewHolder创建的时候(包住某个Item布局)，如果他的位置是头部与尾部的时候，设置可以占满一行
     * @param holder
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //用于设置瀑布流布局
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Layout position is used so the check matches where the row is drawn right now.
            int position = holder.getLayoutPosition();
            // Same position rule as the grid case: headers, footers and the load-more row span the
            // full width.
            if (position < mHeaderCount || position > (mHeaderCount + getListCount() - 1)) {
                staggeredParams.setFullSpan(true);
            }
        }
    }



    /**
     * constructor.
     */
    public RecyclerViewAdapterBase(Context context) {
        // mList stays null here until data is added or set.
        mContext = context;
        initViewUtils();

    }

    /**
     * constructor.
     */
    public RecyclerViewAdapterBase(Context context,
                                   List<T1> list) {

        mContext = context;
        // Keeps the caller's list itself, not a copy, so later changes made through either
        // reference are shared.
        this.mList = list;
        initViewUtils();
    }

    private void initViewUtils() {
        mLayoutInflater = LayoutInflater.from(mContext);
        resources = mContext.getResources();
        displayMetrics = resources.getDisplayMetrics();
    }

    public void append(T1 item) {
        if (mList == null) {
            mList = new ArrayList<T1>();
        }
        mList.add(item);
    }

    public void appendList(List<T1> list) {
        if (mList == null) {
            mList = new ArrayList<T1>();
        }
        mList.addAll(list);
    }

    public void clear() {
        if (mList == null) {
            mList = new ArrayList<T1>();
        }
        mList.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public int getFooterCount() {
        return mFooterCount;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public T1 getItem(int position) {
        // Takes a list index, not an adapter position: with 2 headers, adapter position 3 is
        // getItem(1).
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        // Example: 5 items, 1 header and 1 footer give 8 in BOTH or PULL_FROM_END and 7 in
        // DISABLED or PULL_FROM_START.
        int count = getListCount();
        switch (mMode) {
            case BOTH:
            case PULL_FROM_END:
                count += 1; //自动额外增加一个
                break;
        }
        return count + mFooterCount + mHeaderCount;  //加了 head 和 foot 的数量
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 1 header, 5 items and 1 footer: 0 is a header, 1 to 5 are content, 6 is the
        // footer and 7 is load-more. Any position past the footers falls to load-more.
        if (position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (position >= mHeaderCount && position < (mHeaderCount + getListCount())) {
            return ITEM_TYPE_CONTENT;
        } else if (position >= mHeaderCount + getListCount()
                && position < (mHeaderCount + getListCount() + mFooterCount)) {
            return ITEM_TYPE_FOOTER;
        } else {
            return ITEM_TYPE_LOAD_MORE;
        }
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public List<T1> getList() {
        if (mList == null) {
            mList = new ArrayList<T1>();
        }
        return mList;
    }

    public int getListCount() {
        return mList != null ? mList.size() : 0;
    }

    public PtrRecyclerView.Mode getMode() {
        return mMode;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * 绑定 ViewHolder
     *
     * @param viewHolder the view holder
     * @param position   position
     */
    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * on bind view holder
     *
     * @param viewHolder RecyclerView.ViewHolder
     * @param position int
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The load-more row is recognised by its holder class, so subclasses must not return
        // LoadMoreViewHolder for their own types.
        if (viewHolder instanceof RecyclerViewAdapterBase.LoadMoreViewHolder) {
            LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
            TextView messageTextView = holder.messageTextView;
            if(mHasMore){
                messageTextView.setText("正在加载...");
                holder.progressBar.setVisibility(View.VISIBLE);
            }else {
                messageTextView.setText("已经全部加载完毕");
                holder.progressBar.setVisibility(View.GONE);
            }

        } else {
            // Header, content and footer rows all arrive here with the raw adapter position;
            // content rows need mHeaderCount subtracted before getItem.
            onBindContentViewHolder(viewHolder, position);  //绑定正常的 Item 布局
        }
    }

    /**
     * 创建 ViewHolder
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the recycler view . view holder
     */
    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    /**
     * @param parent   the parent
     * @param viewType the view type
     * @return the recycler view . view holder
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer layout must contain the two view ids that LoadMoreViewHolder looks up.
        if (viewType == ITEM_TYPE_LOAD_MORE)
            return new LoadMoreViewHolder(getLayoutInflater().inflate(R.layout.pull_to_refresh_footer,
                    parent, false));
        else
            return onCreateContentViewHolder(parent, viewType);
    }

    public void setFooterCount(int footerCount) {
        mFooterCount = footerCount;
    }

    /**
     * Changes only the flag; the load-more row shows the new text once it is bound again.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    public void setList(List<T1> list) {
        mList = list;
    }

    /**
     * Must be called before PtrRecyclerView.setAdapter, which reads getMode to set its own mode,
     * and before the first getItemCount.
     */
    public void setMode(PtrRecyclerView.Mode mode){
        mMode=mode;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView messageTextView;
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.footer_to_refresh_tv_msg);
            progressBar = itemView.findViewById(R.id.footer_to_refresh_pb_loading);
        }
    }

}
