/*
 * Gives every item the same space, in pixels, on all four sides when built with Type.ALL, so
 * neighbouring items end up two spaces apart.
 */
package androidx.appcompat.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 应用自己的类（不是 AndroidX 的）：给每个条目留出间距
 */
public class MutiItemDecoration extends RecyclerView.ItemDecoration {

    public enum Type {
        /** 上下左右都留间距 */
        ALL
    }

    private final Type type;
    private final int space;

    public MutiItemDecoration(Type type, int space) {
        this.type = type;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // With a null type, the rect stays as RecyclerView passed it, which means no spacing.
        if (type == Type.ALL) {
            outRect.set(space, space, space, space);
        }
    }
}
