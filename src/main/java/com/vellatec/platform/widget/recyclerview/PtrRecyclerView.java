package com.vellatec.platform.widget.recyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Container that creates its own RecyclerView. Pull-down calls onPullDownToRefresh; stopping at
 * the bottom with more data calls onPullUpToRefresh.
 */
public class PtrRecyclerView extends PtrClassicRefreshLayout {

    private OnRefreshListener onRefreshListener;

    private RecyclerViewAdapterBase mAdapter;
    private Mode mMode = Mode.BOTH;
    private RecyclerView.OnScrollListener onScrollListener;
    private RecyclerView mRecyclerView;
    private boolean mIsRefreshMore;

    public PtrRecyclerView(Context context) {
        super(context);
        init();
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView);

        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down may start only when the content cannot scroll further up, i.e. it is
                // at its top.
                return !content.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (onScrollListener != null)
                    onScrollListener.onScrolled(recyclerView, dx, dy);
            }

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (onScrollListener != null)
                    onScrollListener.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops, so one fling to the bottom asks for more
                // once, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END) {
                        // 上拉加载更多
                        // 1. 满足当前不处于加载更多中
                        // 2. 滑动到底部 & 还有更多数据
                        if (!mIsRefreshMore && !recyclerView.canScrollVertically(1) && mAdapter.isHasMore()) {
                            if (onRefreshListener != null) {
                                onRefreshListener.onPullUpToRefresh();
                            }

                            // Stays true until comPleteRefresh, blocking repeat load-more calls
                            // meanwhile. It is set even when no listener is registered.
                            mIsRefreshMore = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * The int values act as bit flags: BOTH is 0x3, which is PULL_FROM_START 0x1 combined with
     * PULL_FROM_END 0x2.
     */
    public enum Mode {

        /**
         * Disables Pull-to-Refresh.
         */
        DISABLED(0x0),

        /**
         * Only allow the user to Pull from the start of the Refreshable View to
         * refresh. The start is either the Top or Left, depending on the
         * scrolling direction.
         */
        PULL_FROM_START(0x1),

        /**
         * Only allow the user to Pull from the end of the Refreshable View to
         * refresh. The start is either the Bottom or Right, depending on the
         * scrolling direction.
         */
        PULL_FROM_END(0x2),

        /**
         * Allow the user to both Pull from the start, from the end to refresh.
         */
        BOTH(0x3);


        /**
         * Maps an int to a specific mode.
         *
         * @param modeInt - int to map a Mode to
         * @return Mode that modeInt maps to, or PULL_FROM_START by default.
         */
        public static Mode mapIntToValue(final int modeInt) {
            // An int that matches no constant, such as 4, falls back to PULL_FROM_START, not
            // DISABLED.
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }

            // If not, return default
            return getDefault();
        }

        public static Mode getDefault() {
            return PULL_FROM_START;
        }

        private int mIntValue;

        Mode(int modeInt) {
            mIntValue = modeInt;
        }

        /**
         * @return true if the mode permits Pull-to-Refresh
         */
        public boolean permitsPullToRefresh() {
            return !(this == DISABLED);
        }

        /**
         * @return true if this mode wants the Loading Layout Header to be shown
         */
        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * @return true if this mode wants the Loading Layout Footer to be shown
         */
        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }

        public int getIntValue() {
            return mIntValue;
        }

    }

    /**
     * DISABLED and PULL_FROM_END call setEnabled(false). BOTH calls setEnabled(true) only when
     * coming from PULL_FROM_END; PULL_FROM_START changes nothing.
     */
    private void setMode(Mode mode) {
        if (mMode == mode)
            return;
        if (!(mode == Mode.DISABLED) && !(mode == Mode.PULL_FROM_END)) {
            if((mode == Mode.PULL_FROM_START)){

            }else if((mode==Mode.BOTH) && mMode==Mode.PULL_FROM_END) {
                setEnabled(true);
            }
        } else {
            setEnabled(false);
        }
        mMode = mode;
    }

    /**
     * Ends both kinds of loading: super.refreshComplete for pull-down, and clearing mIsRefreshMore
     * so load-more can fire again.
     */
    public void comPleteRefresh() {
        super.refreshComplete();
        mIsRefreshMore=false;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public RecyclerView getRefreshableView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerViewAdapterBase mAdapter) {
        this.mAdapter = mAdapter;
        // The mode is copied from the adapter once, here. Set it on the adapter before this call,
        // since a later adapter setMode does not reach this view.
        setMode(mAdapter.getMode());
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;

    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }
}
