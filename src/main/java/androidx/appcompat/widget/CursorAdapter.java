/*
 * Serves a Cursor to a RecyclerView. While mDataValid is true, the item count is the cursor's row
 * count, and each bind first moves the cursor to the row, then hands it to the subclass's
 * cursor-based onBindViewHolder. The constructor hooks a DataSetObserver that flips mDataValid and
 * refreshes the whole list. When FLAG_REGISTER_CONTENT_OBSERVER is set, it also hooks a
 * ContentObserver that forwards changes to onContentChanged on the main thread. Because
 * getItemCount and onBindViewHolder share mDataValid, an invalidated cursor shows as an empty list
 * instead of being read.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 应用自己的 RecyclerView 游标适配器（不是 AndroidX 的类）：
 * 第 position 行移到游标的该位置后交给 onBindViewHolder(holder, cursor)
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** 游标内容变化时回调 onContentChanged */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

    protected Context mContext;
    protected Cursor mCursor;
    /**
     * False when there is no cursor, or after the cursor reported onInvalidated.
     */
    protected boolean mDataValid;

    private final ContentObserver mChangeObserver;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    public CursorAdapter(Context context, Cursor cursor, int flags) {
        mContext = context;
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0) {
            // Posting through a main-looper Handler makes onChange, and so onContentChanged, run
            // on the UI thread.
            mChangeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public boolean deliverSelfNotifications() {
                    // Also reacts to changes marked as self changes.
                    return true;
                }

                @Override
                public void onChange(boolean selfChange) {
                    onContentChanged();
                }
            };
        } else {
            mChangeObserver = null;
        }
        mCursor = cursor;
        mDataValid = cursor != null;
        if (cursor != null) {
            if (mChangeObserver != null) {
                cursor.registerContentObserver(mChangeObserver);
            }
            cursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 for a null or invalidated cursor, so RecyclerView has no rows to bind in that
        // state.
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!mDataValid || mCursor == null) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // moveToPosition fails when position is outside 0..getCount()-1, for example if the cursor
        // shrank after the count was taken.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /** 游标对应的数据变化了（注册了 FLAG_REGISTER_CONTENT_OBSERVER 时） */
    protected abstract void onContentChanged();
}
