/*
 * Inflates the layout given by getLayoutId without attaching it, runs ViewUtils.inject on it, then
 * passes it to initViews. lazyLoad fires whenever the fragment is visible and has a view: from
 * setUserVisibleHint once the view exists, and from every onResume while the hint is true. Because
 * of this it can run repeatedly.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.vellatec.platform.view.ViewUtils;

public abstract class BaseInjectFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /*初始化布局*/
        View view = inflater.inflate(getLayoutId(), container, false);
        /*注入View和监听*/
        ViewUtils.inject(this, view);
        initViews(view);
        return view;
    }

    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局
     */
    public void initViews(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreateView are ignored here and picked up later by onResume.
        if (getView() == null) {
            return;
        }

        if (isVisibleToUser) {
            this.lazyLoad();
        }
    }

    /**
     * 视图布局加载完成后，才执行懒加载
     */
    @Override
    public void onResume() {
        super.onResume();

        // 视图显示状态下才执行懒加载
        if (getUserVisibleHint() && getView() != null) {
            this.lazyLoad();
        }
    }

    /**
     * 懒加载
     */
    public void lazyLoad() {
    }
}
