/*
 * A GridLayoutManager that reports it cannot scroll vertically, so the RecyclerView does not
 * scroll vertically and leaves vertical drags to the enclosing scroll view.
 */
package androidx.appcompat.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 应用自己的类（不是 AndroidX 的）：放在 ScrollView 里的网格，按全部内容测量高度，滚动交给外层
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
