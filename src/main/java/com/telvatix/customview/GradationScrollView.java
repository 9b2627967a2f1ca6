package com.telvatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置（标题栏渐变用）和滚到底部的回调交给 ScrollViewListener
 */
public class GradationScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy);

		/** 滚动到了底部 */
		void onOverScrolled(GradationScrollView scrollView, int x, int y, boolean clampedX, boolean clampedY);
	}

	private ScrollViewListener scrollViewListener;

	public GradationScrollView(Context context) {
		super(context);
	}

	public GradationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// 只在碰到底边时回调
		if (scrollViewListener != null && clampedY && scrollY > 0) {
			scrollViewListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
		}
	}
}
