package com.valretro.app.view.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Draws graphics over the camera preview, for example a box around each barcode found. Graphics
 * give positions in frame coordinates; the overlay scales them to its own size.
 */
class GraphicOverlay<T : GraphicOverlay.Graphic> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    abstract class Graphic(private val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        fun scaleX(x: Float) = x * overlay.width / overlay.frameWidth

        fun scaleY(y: Float) = y * overlay.height / overlay.frameHeight

        fun postInvalidate() = overlay.postInvalidate()
    }

    /**
     * Graphics are added and removed on the detector's thread and drawn on the main thread.
     */
    private val graphics = HashSet<T>()
    private var frameWidth = 1
    private var frameHeight = 1

    fun setFrameSize(width: Int, height: Int) {
        frameWidth = width
        frameHeight = height
        postInvalidate()
    }

    fun add(graphic: T) {
        synchronized(graphics) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(graphics) { graphics.remove(graphic) }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(graphics) { graphics.forEach { it.draw(canvas) } }
    }
}
