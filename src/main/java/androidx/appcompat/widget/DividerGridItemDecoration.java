/*
 * Draws the theme's listDivider drawable as a line under and a line to the right of every attached
 * child. getItemOffsets reserves the divider's thickness on the right and bottom of an item unless
 * it sits in the last column or last row. Both callbacks take the thickness from dividerSize, so
 * drawing and spacing use the same size.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格分割线（系统 listDivider）：每个格子的右边和下边画线，最后一列不画右边、最后一行不画下边
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // Null when the theme defines no listDivider; both callbacks then add no lines and no
        // spacing.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int size = dividerSize();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下边
            int left = child.getLeft() - params.leftMargin;
            // Extended by one divider width so the bottom line also covers the corner where it
            // meets the right line.
            int right = child.getRight() + params.rightMargin + size;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + size);
            mDivider.draw(c);
            // 右边
            top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, top, left + size, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int size = dividerSize();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // Counts adapter items, not attached children, so the last row is found across the whole
        // list.
        int childCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < 0) {
            // An item with no adapter position yet gets both offsets.
            outRect.set(0, 0, size, size);
            return;
        }
        boolean lastColumn = (position + 1) % spanCount == 0;
        // Example with 3 spans: 7 items give 7 % 3 = 1, so the last row starts at 6; 6 items give
        // 6 % 3 = 0, so it starts at 3. Position 2 is in the last column since (2 + 1) % 3 = 0.
        int lastRowStart = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
        boolean lastRow = position >= lastRowStart;
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }

    private int dividerSize() {
        int h = mDivider.getIntrinsicHeight();
        // A drawable with no intrinsic height still yields a 1-pixel line.
        return h > 0 ? h : 1;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        // Other layout managers count as one column, so every item is in the last column and gets
        // no right offset.
        return 1;
    }
}
