/*
 * Draws a battery outline bitmap at its own pixel size and fills it from the left with a green or
 * red bar for the charge level. A charging or discharging icon is centered on top;
 * updatePercentage and updateMode change this state and request a redraw.
 */
package com.valretro.app.view.battery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.valretro.app.R

class BatteryView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val batteryShapeBmp: Bitmap
    private val progressPaint: Paint
    private var modeBitmap: Bitmap? = null
    var progress: Rect = Rect(0, 0, 0, 0)

    init {
        batteryShapeBmp = BitmapFactory.decodeResource(resources, R.drawable.img_battery_full)

        progressPaint = Paint()
        progressPaint.color = ContextCompat.getColor(context, R.color.grannySmith)
        // SRC_ATOP, together with the hardware layer set below, paints the bar only where the
        // outline bitmap already has pixels, so the fill takes the battery's shape.
        progressPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        setLayerType(LAYER_TYPE_HARDWARE, progressPaint)
    }

    /**
     * The outline must be drawn before the bar so that SRC_ATOP can clip against it, and the icon
     * is drawn last so it sits on top.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawBitmap(batteryShapeBmp, 0f, 0f, null)
        canvas?.drawRect(progress, progressPaint)
        modeBitmap?.let {
            val x = batteryShapeBmp.width.toFloat() / 2f - it.width.toFloat() / 2f
            val y = batteryShapeBmp.height.toFloat() / 2f - it.height.toFloat() / 2f
            canvas?.drawBitmap(it, x, y, null)
        }
    }

    fun updatePercentage(percentage: Int) {
        // Bar width scales the outline width: a 200 px bitmap at 45 percent gives a 90 px bar.
        // Percentages outside 0 to 100 are used as given.
        val mapped = (batteryShapeBmp.width.toFloat() / 100f * percentage.toFloat())
        progress = Rect(0, 0, mapped.toInt(), batteryShapeBmp.height)

        // 10 percent or less is drawn red; 11 and above is green.
        val color = if (percentage > 10) R.color.grannySmith else R.color.red;
        progressPaint.color = ContextCompat.getColor(context, color)

        invalidate()
    }

    fun updateMode(isCharging: Boolean) {
        modeBitmap = if (isCharging) BitmapFactory.decodeResource(resources, R.drawable.ic_battery_view_charging)
        else BitmapFactory.decodeResource(resources, R.drawable.ic_battery_view_discharging);
        invalidate()
    }
}
