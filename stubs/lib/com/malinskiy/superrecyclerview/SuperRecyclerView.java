// Stand-in for SuperRecyclerView (com.malinskiy.superrecyclerview.SuperRecyclerView; the served 1.1.4 is built on
// android.support and lacks setHasMore). A FrameLayout holding a RecyclerView inside a SwipeRefreshLayout, a progress
// view (shown until an adapter is set), an empty view (shown when the adapter is empty) and a "more" progress at the
// bottom; near the end of the list it asks the OnMoreListener for the next page while setHasMore(true).
// Reads no XML attributes, so the empty view is an empty container.
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A change reported by the adapter runs update(), which hides both progress bars, ends the
 * refresh, allows more loading again and shows the empty view only when the adapter has zero
 * items. Each scroll runs askForMore: with 30 items, the last visible at 22 and the default
 * threshold of 10, it calls onMoreAsked(30, 10, 22) once, then waits for the next data change.
 */
public class SuperRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmpty;
    private final ProgressBar mProgress;
    private final ProgressBar mMoreProgress;

    private OnMoreListener mOnMoreListener;
    private int mItemLeftMoreToLoad = 10;
    private boolean isLoadingMore;
    private boolean hasMore = true;
    private RecyclerView.Adapter<?> mAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmpty = new FrameLayout(context);
        mEmpty.setVisibility(View.GONE);
        // app:layout_empty="@layout/..." gives the empty view's content
        int emptyLayout = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "layout_empty", 0);
        // Of the XML attributes only app:layout_empty is read; the real widget also reads others,
        // such as its progress layouts.
        if (emptyLayout != 0) LayoutInflater.from(context).inflate(emptyLayout, mEmpty);
        addView(mEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMoreProgress = new ProgressBar(context);
        mMoreProgress.setVisibility(View.GONE);
        addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                askForMore();
            }
        });
    }

    private void askForMore() {
        RecyclerView.LayoutManager layoutManager = mRecycler.getLayoutManager();
        if (mOnMoreListener == null || layoutManager == null || !hasMore || isLoadingMore) {
            return;
        }
        int total = layoutManager.getItemCount();
        int lastVisible = lastVisiblePosition(layoutManager);
        if (total == 0 || lastVisible == RecyclerView.NO_POSITION) {
            return;
        }
        if (total - lastVisible <= mItemLeftMoreToLoad) {
            isLoadingMore = true;
            // Unlike the real widget, the more progress is not shown here when more is asked; the
            // listener must call showMoreProgress.
            mOnMoreListener.onMoreAsked(total, mItemLeftMoreToLoad, lastVisible);
        }
    }

    private int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Layout managers other than LinearLayoutManager fall back to the last attached child,
        // whereas the real widget asks a staggered grid for its last visible positions.
        int count = layoutManager.getChildCount();
        return count == 0 ? RecyclerView.NO_POSITION : layoutManager.getPosition(layoutManager.getChildAt(count - 1));
    }

    /** 数据有变化: 收起各种进度, 重新允许加载更多, 按是否为空显示空布局 */
    private void update() {
        mProgress.setVisibility(View.GONE);
        mMoreProgress.setVisibility(View.GONE);
        isLoadingMore = false;
        mPtrLayout.setRefreshing(false);
        mEmpty.setVisibility(mAdapter != null && mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        update();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecycler.addOnItemTouchListener(listener);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public View getEmptyView() {
        return mEmpty;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    public void setRefreshingColorResources(int colRes1, int colRes2, int colRes3, int colRes4) {
        mPtrLayout.setColorSchemeResources(colRes1, colRes2, colRes3, colRes4);
    }

    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        mOnMoreListener = onMoreListener;
        mItemLeftMoreToLoad = max;
    }

    /** false: 没有下一页了, 不再询问 OnMoreListener */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            mMoreProgress.setVisibility(View.GONE);
        }
    }

    public void showMoreProgress() {
        mMoreProgress.setVisibility(View.VISIBLE);
    }

    public void hideMoreProgress() {
        mMoreProgress.setVisibility(View.GONE);
    }
}
