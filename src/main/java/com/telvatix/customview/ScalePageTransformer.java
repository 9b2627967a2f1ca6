/*
 * Scales each ViewPager page from 0.9 when one page or more away up to 1.0 when centred.
 */
package com.telvatix.customview;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
	/**
	 * 最小缩放比例
	 */
	public static final float MIN_SCALE = 0.9f;
	/**
	 * 最大缩放比例
	 */
	public static final float MAX_SCALE = 1f;

	@Override
	public void transformPage(View view, float position) {

		if (position < -1) {
			position = -1;
		} else if (position > 1) {
			position = 1;
		}

		// After clamping to [-1,1], the distance from the centre becomes a factor: position 0.5
		// gives 0.5, so the scale is 0.9+0.5*0.1 = 0.95.
		float scale = position < 0 ? position + 1f : 1f - position;
		float scaleValue = MIN_SCALE + scale * (MAX_SCALE - MIN_SCALE);
		//不断改变View的缩放比例
		view.setScaleX(scaleValue);
		view.setScaleY(scaleValue);
		if (Build.VERSION.SDK_INT < 19) {
			view.getParent().requestLayout();
		}
	}
}
