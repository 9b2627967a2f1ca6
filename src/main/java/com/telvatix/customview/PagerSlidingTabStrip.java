/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager registers a page listener
 * and builds one TextView per adapter page; clicking a tab sets the pager's current item. While
 * the pager scrolls, the listener records position and fraction, keeps the current tab in view and
 * redraws, and onDraw slides the indicator between the current and next tab by that fraction.
 * updateTabStyles reapplies width, padding, background, text size and colours to every tab; it
 * runs on page selection and after the layout and text setters.
 */
package com.telvatix.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：标题取自适配器的 getPageTitle，点击标签切页，
 * 当前页下面画指示条，底部画一条分隔线，标签之间画竖分割线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds the tabs in adapter order, so child i is page i; drawing, scrolling and styling rely
	 * on this.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;
	private int tabCount;
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, as last reported by
	 * onPageScrolled.
	 */
	private float currentPositionOffset;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private final int dividerPadding;
	private final int dividerWidth;
	private final int tabPadding;
	private int tabTextSize;
	private ColorStateList tabTextColor = ColorStateList.valueOf(0xFF666666);
	/**
	 * When null, the selected tab uses tabTextColor like the others.
	 */
	private Integer selectedTabTextColor;
	/**
	 * 0 means no background; updateTabStyles then clears any existing one.
	 */
	private int tabBackgroundResId;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The strip follows the swipe: the tab's left edge plus the same fraction of its
				// width. For example, offset 0.5 on a 200 px tab adds 100 px.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// Once the pager is at rest, snap the strip to the settled page with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to at least the strip's width, which lets expanded
		// tabs share the whole width.
		setFillViewport(true);
		// HorizontalScrollView is a ViewGroup, so onDraw would be skipped without this.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		dividerWidth = dp(1);
		tabPadding = dp(24);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	/**
	 * Converts dp to pixels, truncating. For example, 3 dp at density 2.75 gives 8.25, stored as 8
	 * px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// An adapter is required because notifyDataSetChanged reads the page count and titles from
		// it.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter's current count and titles; a null title becomes an
		// empty label.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Placeholder 0×0 params; updateTabStyles replaces them right after all tabs are added.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, 0));
	}

	private void updateTabStyles() {
		// With no pager bound, tab 0 is styled as selected.
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			} else {
				v.setBackground(null);
			}
			// Expanded tabs get width 0 and weight 1, so they split the container evenly.
			// Otherwise each tab wraps its text and gets tabPadding on both sides.
			LinearLayout.LayoutParams lp = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			v.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
			// The selected state lets a colour state list or selector background show its selected
			// variant.
			v.setSelected(i == selected);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				// An explicit selected colour overrides the state list, for the current tab only.
				if (i == selected && selectedTabTextColor != null) {
					tab.setTextColor(selectedTabTextColor);
				} else {
					tab.setTextColor(tabTextColor);
				}
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		// The target is the tab's left edge plus the offset, pulled back 52 dp so part of the
		// previous tab stays visible. For example, tab 3 at left 600 px at density 2 gives 600 -
		// 104 = 496. HorizontalScrollView clamps the result to its scroll range.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= dp(52);
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor or while there are no tabs.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();

		// 当前页指示条（跟随滑动）
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab != null && indicatorHeight > 0) {
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			if (currentPositionOffset > 0f && nextTab != null) {
				// Linear blend of the two tabs' edges. For example, offset 0.25, current left 0
				// and next left 200 give a left of 50.
				lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
				lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
			}
			rectPaint.setColor(indicatorColor);
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		}

		// 底部分隔线
		if (underlineHeight > 0) {
			rectPaint.setColor(underlineColor);
			// Spans the container's full width, which can exceed the visible strip, so the
			// underline scrolls with the tabs.
			canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		}

		// 标签之间的竖线
		if (Color.alpha(dividerColor) != 0) {
			dividerPaint.setColor(dividerColor);
			for (int i = 0; i < tabCount - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				// One line at the right edge of every tab except the last, inset dividerPadding
				// from the top and bottom.
				canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
			}
		}
	}

	/** 标签是否平分整个宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Layout params and padding change, so the styles are reapplied rather than only redrawn.
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** 底部分隔线高度（px） */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/** 指示条高度（px） */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/** 标签文字大小（px） */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		// The colour is resolved now and used at the next draw.
		this.indicatorColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	/** 标签文字颜色，可以是颜色或颜色选择器（选中状态） */
	public void setTextColorResource(int resId) {
		ColorStateList colors = ContextCompat.getColorStateList(getContext(), resId);
		// A null lookup leaves the previous colours in place.
		if (colors != null) {
			this.tabTextColor = colors;
		}
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		this.selectedTabTextColor = ContextCompat.getColor(getContext(), resId);
		updateTabStyles();
	}

	/** 标签背景，0 为无背景 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
