// Stand-in for ProgressCircula (not served by any registry): a ring that fills to progress (0-100), or a turning arc
// while indeterminate, in the theme's accent colour.
package com.hmomeni.progresscircula

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class ProgressCircula @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var indeterminate = false
        set(value) {
            field = value
            invalidate()
        }
    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4.dpToPx()
        strokeCap = Paint.Cap.ROUND
        color = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent)).run {
            getColor(0, 0xFF808080.toInt()).also { recycle() }
        }
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        oval.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        if (indeterminate) {
            canvas.drawArc(oval, (SystemClock.uptimeMillis() % 1000) * 0.36f, 90f, false, paint)
            postInvalidateOnAnimation()
        } else {
            canvas.drawArc(oval, -90f, progress.coerceIn(0, 100) * 3.6f, false, paint)
        }
    }
}

fun Int.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
