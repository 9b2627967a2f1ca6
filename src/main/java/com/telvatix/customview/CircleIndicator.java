/*
 * Draws one dot per page of a ViewPager, with the current page white and the others
 * half-transparent white. setViewPager detaches from any earlier pager and adapter, then adds a
 * page listener that moves the highlight and an adapter observer that measures again when data
 * changes. Width follows the page count and dot spacing, and height follows the dot size.
 */
package com.telvatix.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图下面的圆点指示器
 */
public class CircleIndicator extends View {

	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius is 3dp and the centre-to-centre spacing is 8dp, both scaled by screen density in the
	 * constructor.
	 */
	private final float radius;
	private final float gap;
	private ViewPager viewPager;
	/**
	 * Remembers which adapter has the observer so it can be unregistered. An adapter set on the
	 * pager later is not observed until setViewPager is called again.
	 */
	private PagerAdapter observedAdapter;
	private int current;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			current = position;
			invalidate();
		}
	};

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
		selectedPaint.setColor(Color.WHITE);
		normalPaint.setColor(Color.parseColor("#80FFFFFF"));
	}

	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
			observedAdapter = null;
		}
		this.viewPager = viewPager;
		// Resets to 0 so a null pager leaves no stale highlight; otherwise the pager's current
		// item replaces it.
		current = 0;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(pageChangeListener);
			observedAdapter = viewPager.getAdapter();
			if (observedAdapter != null) {
				observedAdapter.registerDataSetObserver(dataSetObserver);
			}
			current = viewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// With 5 pages at density 2, radius is 6 and gap is 16, so the width is 4×16+12 = 76 px
		// plus padding and the height is 12 plus padding. resolveSize lets an exact or at-most
		// limit override these values.
		int w = (int) (count > 0 ? (count - 1) * gap + radius * 2 : 0)
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Zero or one page draws nothing, even though one page is still measured as one dot's
		// width.
		if (count <= 1) {
			return;
		}
		float total = (count - 1) * gap;
		// Dot centres span (count-1)×gap and are centred in the view, so 5 dots at gap 16 in a 100
		// px view start at 18.
		float startX = (getWidth() - total) / 2f;
		float cy = getHeight() / 2f;
		// The modulo keeps the highlight in range when the page index exceeds the count, so
		// position 7 with 5 pages lights dot 2.
		int selected = current % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * gap, cy, radius, i == selected ? selectedPaint : normalPaint);
		}
	}
}
