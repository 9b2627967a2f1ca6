/*
 * Holds a RecyclerView touch listener that turns single taps on a child into onItemClick, passing
 * the view and its adapter position. It only watches events in onInterceptTouchEvent and returns
 * false there, so the RecyclerView's own scrolling and the children's own touch handling go on as
 * usual.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 应用自己的类（不是 AndroidX 的）：RecyclerView 工具
 */
public class RecyclerUtils {

    /**
     * 单击条目回调 onItemClick(条目 View, 适配器位置)
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        private final OnItemClickListener mListener;
        private final GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true marks the up event that completes a single tap, and that
                    // result gates the click in onInterceptTouchEvent.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed only while the touch is over a child and a listener exists.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                int position = view.getChildAdapterPosition(childView);
                // NO_POSITION comes when the child's adapter position is not known, for example
                // while it is being removed; no click is reported then.
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(childView, position);
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
