/*
 * Grid layout manager for use inside a scrolling parent. Turning off vertical scrolling makes the
 * grid take its full content height while the outer container scrolls.
 */
package com.telvatix.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在 ScrollView 里的网格：按内容全部高度测量（RecyclerView 自动测量），滚动交给外层
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // The grid never scrolls vertically itself, so vertical drags go to the outer scroll view.
        return false;
    }
}
