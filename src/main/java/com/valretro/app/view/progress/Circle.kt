/*
 * Holds one dot of a loading indicator: its position, its colour and a step counter. The counter
 * moves back and forth between 0 and 100 and sets how transparent the dot is drawn.
 */
package com.valretro.app.view.progress

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.graphics.ColorUtils

class Circle(
    var color: Int?,
    private var progress: Int,
    private var upCount: Boolean = true,
    val x: Float,
    val y: Float,
    val radius: Float
) {

    fun calculateOpacity() {
        // At either end the direction flips. For example, 99 counting up reaches 100, and the next
        // call moves it to 99 with upCount false.
        when (progress) {
            0 -> {
                progress += 1
                upCount = true
            }
            100 -> {
                progress -= 1
                upCount = false
            }
            else -> if (upCount) {
                progress += 1
            } else {
                progress -= 1
            }
        }
    }

    fun drawCircle(paint: Paint, canvas: Canvas?) {
        color?.let {
            // The alpha runs from 255 down to 55. For example, progress 0 gives 255, 50 gives 155,
            // and 100 gives 55. Nothing is drawn while color is null.
            paint.color = ColorUtils.setAlphaComponent(it, 255 - (progress * 2))
            paint.isAntiAlias = true
            canvas?.drawCircle(x, y, radius, paint)
        }
    }
}
