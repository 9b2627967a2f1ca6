/*
 * A ScrollView that calls one listener when a vertical scroll reaches the bottom or the top of its
 * first child. The bottom test runs first, so content no taller than the view reports bottom, not
 * top.
 */
package com.telvatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时回调的 ScrollView（底部用于加载更多）
 */
public class BorderScrollView extends ScrollView {

	public interface OnBorderListener {
		void onBottom();

		void onTop();
	}

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Returns early with no listener, no child, or a change that leaves the vertical offset as
		// it was. The check runs on every scroll step, so onBottom can fire many times while at
		// the end.
		if (onBorderListener == null || t == oldt || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		// For a child 2000 high, no padding and a view 800 high, the bottom is reached once t is
		// at least 1200.
		if (t + getHeight() >= content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
			onBorderListener.onBottom();
		} else if (t <= 0) {
			onBorderListener.onTop();
		}
	}
}
