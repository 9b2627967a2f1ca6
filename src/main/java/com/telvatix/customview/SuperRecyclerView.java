/*
 * A subclass of the library SuperRecyclerView that sizes itself to its content when the parent
 * sets no height limit. It measures the inner RecyclerView at full width with unbounded height and
 * takes the larger of that and the visible empty view's height. It then adds vertical padding and
 * passes the total on as an exact height. Under any other height spec it measures like its
 * superclass.
 */
package com.telvatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页/购物车用的 SuperRecyclerView: 同 com.malinskiy.superrecyclerview.SuperRecyclerView,
 * 放在 ScrollView 里 (高度不限) 时按列表内容 (列表为空时按空布局) 的高度测量.
 */
public class SuperRecyclerView extends com.malinskiy.superrecyclerview.SuperRecyclerView {

	public SuperRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// UNSPECIFIED is the height mode a ScrollView gives its child.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			RecyclerView recyclerView = getRecyclerView();
			int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
					getPaddingLeft() + getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT);
			recyclerView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = recyclerView.getMeasuredHeight();
			View empty = getEmptyView();
			// A hidden empty view adds nothing, so an empty list can still measure 0 plus padding.
			if (empty.getVisibility() == VISIBLE) {
				empty.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, empty.getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
