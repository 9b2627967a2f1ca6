/*
 * A LinearLayout that paints a 1-pixel #E5E5E5 line along its top and bottom edges, over its
 * background and under its children.
 */
package com.telvatix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上下各画一条 1px 灰色边线的 LinearLayout（分组栏）
 */
public class LinearLayoutWithBorder extends LinearLayout {

	private final Paint paint = new Paint();

	public LinearLayoutWithBorder(Context context) {
		this(context, null);
	}

	public LinearLayoutWithBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#E5E5E5"));
		paint.setStyle(Paint.Style.FILL);
		// ViewGroups skip onDraw by default; without this the two lines would never be drawn.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, 1, paint);
		canvas.drawRect(0, h - 1, w, h, paint);
	}
}
