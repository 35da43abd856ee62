/*
 * Installs a fixed base layout (root frame, content frame, tip overlay and its text) and lets
 * subclasses fill the content. onCreate keeps a strict order: BaseActivity setup, the saved-state
 * hook, the layout and its view lookups, initApplicationData, then addViewIntoContent. Both
 * abstract hooks can therefore use the frames.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellatec.platform.R;
import com.vellatec.platform.view.ViewUtils;

public abstract class BaseInjectActivity extends BaseActivity {


    public FrameLayout rootLayout;
    /**
     * 主要内容布局
     */
    public FrameLayout contentLayout;
    /**
     * 提示布局
     */
    public FrameLayout tipLayout;
    public TextView tipTextView;

    /**
     * Called before the layout is set, with the raw bundle, which is null on a fresh start.
     */
    public void initSavedInstanceStateData(Bundle savedInstanceState) {

    }


    /**
     * 初始化数据
     */
    public abstract void initApplicationData();

    /**
     * 添加View到内容区域
     */
    public abstract void addViewIntoContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedInstanceStateData(savedInstanceState);
        setContentView(R.layout.platform_base_activity_layout);
        rootLayout = findViewById(R.id.rootFrameLayout);
        contentLayout =  findViewById(R.id.base_content_layout);
        tipLayout =  findViewById(R.id.base_tip_layout);
        tipTextView =  findViewById(R.id.base_tip_tv);
        initApplicationData();
        addViewIntoContent();
    }

    /**
     * 设置根布局透明
     */
    public void setRootViewTranspant() {
        rootLayout.setBackgroundColor(resources.getColor(R.color.transparent));
    }

    /**
     * 添加需要显示的布局
     */
    public View addView(int layoutId) {
        // Only positive ids are inflated. Zero or negative ids print a stack trace and return
        // null, leaving the current content untouched.
        if (layoutId > 0) {
            contentLayout.removeAllViews();
            // Inflating with a parent attaches the new views to contentLayout and returns
            // contentLayout itself, not the inflated root.
            View view = getLayoutInflater().inflate(layoutId, contentLayout);
            //用注解注入View到内容区
            ViewUtils.injectChildAndSelf(this);
            return view;
        } else {
            try {
                throw new Exception("layout ID can not be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 显示需要显示的提示布局
     */
    public void showTip(boolean isShow) {
        tipLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示需要显示的提示布局
     */
    public void showTip(boolean isShow, String text) {
        // A null or empty text keeps the previous tip text and only changes visibility.
        if (!TextUtils.isEmpty(text)) {
            tipTextView.setText(text);
        }
        tipLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }
}
