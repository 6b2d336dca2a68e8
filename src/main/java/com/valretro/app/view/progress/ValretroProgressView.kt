/*
 * Draws a three-dot loading indicator on a filled background. Each dot is a Circle whose
 * transparency moves one step every time the view draws. The dots are created on the first layout
 * and start at steps 0, 50 and 100, so their pulses are out of phase. startAnimation attaches a
 * CircleAngleAnimation, which requests a layout on each frame while it runs. stopAnimation removes
 * that animation.
 */
package com.valretro.app.view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.valretro.app.R
import com.valretro.app.visibility

class ValretroProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var paint: Paint = Paint()
    private var circleColor: Int? = null
    private var backgroundColor: Int? = null
    private var circle1: Circle? = null
    private var circle2: Circle? = null
    private var circle3: Circle? = null

    init {
        paint = Paint()
        circleColor = ContextCompat.getColor(context, R.color.loadingIndicatorColor)
        backgroundColor = ContextCompat.getColor(context, R.color.listItemBackground)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val radius = context.resources.getDimension(R.dimen.loader_circle_radius_size)
        // The circles are created only while null, so their positions come from the first layout.
        // For example, width 300 and radius 8 give x = 126, 150 and 174. Later size changes do not
        // move them.
        if (circle1 == null) {
            circle1 = Circle(circleColor, 0, x = width / 2f - 3 * radius, y = height / 2f, radius = radius)
        }
        if (circle2 == null) {
            circle2 = Circle(circleColor, 50, x = width / 2f, y = height / 2f, radius = radius)
        }
        if (circle3 == null) {
            circle3 = Circle(circleColor, 100, x = width / 2f + 3 * radius, y = height / 2f, radius = radius)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The same Paint object is first used to fill the whole canvas with the background colour
        // and is then recoloured by each circle.
        paint.style = Paint.Style.FILL
        backgroundColor?.let {
            paint.color = it
        }
        canvas?.drawPaint(paint)

        // Each circle is drawn before its step advances, so the first frame shows the starting
        // steps 0, 50 and 100.
        circle1?.drawCircle(paint, canvas)
        circle1?.calculateOpacity()
        circle2?.drawCircle(paint, canvas)
        circle2?.calculateOpacity()
        circle3?.drawCircle(paint, canvas)
        circle3?.calculateOpacity()
    }

    fun startAnimation() {
        val anim = CircleAngleAnimation(this)
        // This gives 10 000 ms per run, repeated 1000 more times, with visibility(true) applied
        // before the animation starts.
        anim.duration = (1000 * 10).toLong()
        anim.repeatCount = 1000
        this.visibility(true)
        this.startAnimation(anim)
    }

    fun stopAnimation() {
        this.clearAnimation()
        this.visibility(false)
    }
}
