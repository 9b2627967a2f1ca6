/*
 * Draws its text centred inside an outlined circle in the colour #e1780b, at a fixed 17.5dp square
 * size. The two paints are set up once in init: mPaint strokes the ring and mPaint1 draws the
 * text. onDraw does all the drawing itself and does not call super, so the TextView's normal text
 * rendering never appears.
 */
package com.telvatix.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.telvatix.util.DensityUtil
import com.telvatix.wisdombookstore.MmApplication

class CircleTextView(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {
    var mPaint = Paint()
    var mPaint1 = Paint()
    init {
        mPaint.color = Color.parseColor("#e1780b")
        mPaint.style = Paint.Style.STROKE //设置画笔样式  空心
        mPaint.strokeWidth = 2f //设置画笔粗细
        mPaint.isAntiAlias = true
        mPaint1.color = Color.parseColor("#e1780b")
        mPaint1.isAntiAlias = true
        mPaint1.textSize = 18f
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height are both 17.5dp whatever the parent's measure specs ask. This relies on
        // MmApplication.sInstance already being set when layout runs.
        setMeasuredDimension(DensityUtil.dip2px(17.5f, MmApplication.sInstance), DensityUtil.dip2px(17.5f, MmApplication.sInstance)); //宽高相等
    }

    override fun onDraw(canvas: Canvas) {
        val fontMetrics = mPaint1.fontMetrics
        canvas?.drawText(text.toString(),
            width / 2 - mPaint1.measureText(text.toString()) / 2,
            height / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2,
            mPaint1);

        // The radius is width/2.2 rather than width/2, so the 2px stroke (centred on the path)
        // stays inside the bounds. For example, width 35 gives a radius of about 15.9.
        canvas?.drawCircle((width/2).toFloat(), (height /2).toFloat(), (width/2.2).toFloat(), mPaint)
    }
}
