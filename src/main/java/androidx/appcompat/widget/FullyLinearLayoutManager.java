/*
 * A LinearLayoutManager that reports it cannot scroll vertically, so vertical drags are left to
 * the enclosing scroll view.
 */
package androidx.appcompat.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 应用自己的类（不是 AndroidX 的）：放在 ScrollView 里的竖直列表，按全部内容测量高度，滚动交给外层
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
