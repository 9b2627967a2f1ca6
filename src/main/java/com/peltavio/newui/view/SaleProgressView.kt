/*
 * Draws a horizontal bar: a rounded background across the padded area, with a rounded fill on top
 * whose width is current's share of total. setTotalAndCurrentCount stores the counts and asks for
 * a redraw.
 */
package com.peltavio.newui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 抢购的已售进度条：圆角底条 + 按 current/total 填充
 */
class SaleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var total = 100
    private var current = 0
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFDADA") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FC0202") }
    private val rect = RectF()

    /** 总数和已售数，例如 (100, 百分比) */
    fun setTotalAndCurrentCount(total: Int, current: Int) {
        // A total of zero or less becomes 1 to avoid dividing by zero, and current is clamped into
        // 0..total. For example, (0, 5) stores total 1 and current 1, which draws a full bar.
        this.total = if (total > 0) total else 1
        this.current = current.coerceIn(0, this.total)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0f || h <= 0f) return
        // Using half the height as the corner radius gives semicircular ends.
        val radius = h / 2f
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        canvas.drawRoundRect(rect, radius, radius, bgPaint)
        // The fill scales with the ratio: w 300, current 50 and total 200 give a fill 75 wide.
        val filled = w * current / total
        // Nothing is drawn when progress is zero.
        if (filled > 0f) {
            rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + filled, paddingTop + h)
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
