/*
 * Adds a header bar to the injected activity. initHeaderView looks up the header, icons, title and
 * right text, and every other helper acts only on views that lookup found. The views are found,
 * not created, so initHeaderView must run after addView has placed a layout containing these ids.
 */
package com.vellatec.platform.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.R;

public abstract class BaseTitleActivity extends BaseInjectActivity {

    public RelativeLayout headerLayout;
    public ImageView leftImage;
    public ImageView rightImage;
    public TextView titleView;
    public TextView rightTextView;

    public void initHeaderView() {
        headerLayout = findViewById(R.id.rl_head_layout);
        leftImage = findViewById(R.id.ivLeft);
        rightImage =  findViewById(R.id.ivRight);
        titleView = findViewById(R.id.tvTitle);
        rightTextView = findViewById(R.id.tvRight);
    }

    /**
     * 启用返回
     */
    public void enableBack() {
        // Does nothing before initHeaderView or when the layout lacks the back icon. Otherwise it
        // shows the icon and finishes the activity on click.
        if (leftImage != null) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 头布局背景颜色
     */
    public void setTitleBg(int color) {
        if (null != headerLayout) {
            headerLayout.setBackgroundColor(color);
        }
    }

    /**
     * 标题
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 标题文字
     */
    public void setRightTitle(CharSequence right) {
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(right);
        }
    }

    /**
     * 默认什么都不开启
     */
    @Override
    public void initApplicationData() {

    }
}
