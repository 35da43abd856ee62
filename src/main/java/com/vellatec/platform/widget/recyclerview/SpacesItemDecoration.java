/*
 * Item decoration that puts space above, below and to the left of every item, and also to the
 * right of items at even adapter positions.
 */
package com.vellatec.platform.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 偶数位置左右都留间隔，其他位置只留左间隔
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gives -1, and -1 % 2 is -1 in Java, so it takes the
        // left-only branch.
        if (position % 2 == 0) {
            outRect.left = space;
            outRect.right = space;
        } else {
            outRect.left = space;
            outRect.right = 0;
        }
        outRect.bottom = space;
        outRect.top = space;
    }
}
