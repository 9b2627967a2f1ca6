// Stand-in for WheelView (com.contrarywind.view.WheelView): a vertical wheel of text items. The selected item sits
// between two lines in the middle; dragging or flinging turns the wheel, which then settles on an item and reports it
// to the OnItemSelectedListener. Cyclic wheels wrap around. Reads no XML attributes.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * mScrollY alone fixes the position: item i is centred when it equals i × mItemHeight (16sp text ×
 * 2.4). getCurrentItem rounds it, then wraps it with mod on a cyclic wheel (5 items, index -1
 * gives 4) or clamps it to the items otherwise. A drag adds to it directly, while a fling runs the
 * OverScroller. computeScroll then calls settle(), which snaps to the nearest item over 200 ms and
 * only then reports that item. Seven rows are measured and drawn, with the centre row in the
 * darker paint.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCyclic = true;
    /** 滚动的总距离 (像素); 第 i 项在中间时为 i * mItemHeight */
    private float mScrollY;
    private boolean mSettling;
    private boolean mDragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setColor(0xFFA8A8A8);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xFF2A2A2A);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFD5D5D5);
        mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        mItemHeight = textSize * 2.4f;
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mSettling = false;
                mDragged = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollY = clamp(mScrollY + distanceY);
                mDragged = true;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) maxScroll();
                mScroller.fling(0, (int) mScrollY, 0, (int) -velocityY, 0, 0, min, max);
                mSettling = true;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mScrollY = clamp(mScrollY);
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mScrollY = clamp(mScrollY);
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        mScroller.forceFinished(true);
        mScrollY = clamp(currentItem * mItemHeight);
        invalidate();
    }

    public int getCurrentItem() {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(mScrollY / mItemHeight);
        return mCyclic ? mod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** 把当前项报告给 OnItemSelectedListener */
    public void onItemSelected() {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    private static int mod(int index, int count) {
        int m = index % count;
        return m < 0 ? m + count : m;
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float maxScroll() {
        return Math.max(0, itemsCount() - 1) * mItemHeight;
    }

    private float clamp(float scrollY) {
        return mCyclic ? scrollY : Math.max(0, Math.min(maxScroll(), scrollY));
    }

    private void settle() {
        int target = Math.round(mScrollY / mItemHeight);
        int dy = (int) (clamp(target * mItemHeight) - mScrollY);
        if (dy != 0) {
            mScroller.startScroll(0, (int) mScrollY, 0, dy, 200);
            mSettling = true;
            postInvalidateOnAnimation();
        } else {
            mSettling = false;
            if (!mCyclic || itemsCount() == 0) {
                mScrollY = clamp(mScrollY);
            }
            onItemSelected();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = clamp(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mSettling) {
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragged && mScroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < itemsCount(); i++) {
            textWidth = Math.max(textWidth, mCenterPaint.measureText(itemText(i)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private String itemText(int index) {
        Object item = mAdapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int base = (int) Math.floor(mScrollY / mItemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int pos = base - half; pos <= base + half; pos++) {
            if (!mCyclic && (pos < 0 || pos >= count)) {
                continue;
            }
            float y = centerY + pos * mItemHeight - mScrollY;
            Paint paint = Math.abs(y - centerY) < mItemHeight / 2 ? mCenterPaint : mOuterPaint;
            float baseline = y - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(itemText(mod(pos, count)), centerX, baseline, paint);
        }
    }
}
