/*
 * Centers one consumption bubble and sizes the layout from the given width. The height is half of
 * the width plus four large margins, and the bubble is measured and laid out as a square half the
 * width across.
 */
package com.valretro.app.view.bubble

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.valretro.app.R
import kotlin.math.abs

class BubbleSingleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val paddingLarge: Int = context.resources.getDimensionPixelSize(R.dimen.margin_large)
    private val consumptionBubbleTag = "ConsumptionBubble"
    val consumptionBubbleView: BubbleView


    init {
        consumptionBubbleView = BubbleCenterView(context).also {
            it.tag = consumptionBubbleTag
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.addRule(CENTER_IN_PARENT, -1)
            addView(it, params)
        }.bubbleView
    }

    private fun measureDimension(measureSpec: Int, factor: Double): Int {
        return MeasureSpec.makeMeasureSpec((factor * MeasureSpec.getSize(measureSpec)).toInt(), MeasureSpec.AT_MOST)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width: Int = MeasureSpec.getSize(widthMeasureSpec)

        // add an offset for the paddings around the circle
        val height = width + (paddingLarge * 4)


        // For width 1000 and paddingLarge 32, the height is 1128, and this call halves it to 564.
        val heightMeasureSpecRatio = measureDimension(height, 0.5)
        val widthMeasureSpecRatio = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
        this.setMeasuredDimension(widthMeasureSpecRatio, heightMeasureSpecRatio)

        val childCount = childCount

        // measure size of our circles
        if (childCount > 0) {
            (0 until childCount).forEach {
                val child = getChildAt(it)
                // Every child gets at most half the width in both directions, which is 500 px for
                // width 1000.
                child.measure(measureDimension(width, 0.5), measureDimension(width, 0.5))
            }

        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // position our circles
        val childCount = childCount

        if (childCount > 0) {
            (0 until childCount).forEach {
                val child = getChildAt(it)
                // Every child gets the same box: a quarter of the width in from each side and
                // paddingLarge from the top and bottom. For the 1000 by 564 case that is 250,32 to
                // 750,532, a 500 px square that matches the measured size.
                child.layout(abs(measuredWidth / 4), abs(paddingLarge), abs(right - left - measuredWidth / 4), abs(bottom - top - paddingLarge))
            }
        }
    }

}
