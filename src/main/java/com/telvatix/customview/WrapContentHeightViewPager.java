/*
 * A ViewPager whose height comes from an aspect ratio when one is set, otherwise from its tallest
 * child.
 */
package com.telvatix.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度按宽高比（setAspect：高/宽）确定的 ViewPager（轮播图）；没有设置宽高比时按最高的页面
 */
public class WrapContentHeightViewPager extends ViewPager {

	private float aspect;

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 高度 = 宽度 * aspect */
	public void setAspect(float aspect) {
		this.aspect = aspect;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspect > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width 1080 and aspect 0.5 give 540.
			int height = Math.round(width * aspect);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			return;
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			android.view.View child = getChildAt(i);
			// Each child currently attached is measured with unbounded height. If they all measure
			// 0, or there are none, the parent's original spec is used unchanged.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
