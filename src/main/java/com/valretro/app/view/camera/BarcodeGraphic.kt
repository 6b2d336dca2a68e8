package com.valretro.app.view.camera

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.google.android.gms.vision.barcode.Barcode

/**
 * A box around a barcode found in the preview.
 */
class BarcodeGraphic(overlay: GraphicOverlay<*>) : GraphicOverlay.Graphic(overlay) {

    private val paint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    @Volatile
    var barcode: Barcode? = null
        set(value) {
            field = value
            postInvalidate()
        }

    override fun draw(canvas: Canvas) {
        val box = barcode?.boundingBox ?: return
        canvas.drawRect(RectF(scaleX(box.left.toFloat()), scaleY(box.top.toFloat()), scaleX(box.right.toFloat()), scaleY(box.bottom.toFloat())), paint)
    }
}
