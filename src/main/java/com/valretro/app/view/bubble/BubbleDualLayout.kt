/*
 * Places two bubbles, consumption toward the top start and production toward the bottom end. Its
 * height comes from a diagonal calculation on the given width and is shrunk on tablets, and each
 * bubble is measured as a fraction of that width. onLayout tells the bubbles apart by their tags.
 */
package com.valretro.app.view.bubble

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.valretro.app.R
import com.valretro.app.is7inchTablet
import com.valretro.app.isTablet
import kotlin.math.abs

class BubbleDualLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val padding: Int = context.resources.getDimensionPixelSize(R.dimen.margin)
    private val paddingLarge: Int = context.resources.getDimensionPixelSize(R.dimen.margin_large)
    /**
     * onLayout matches children by these tags, so an untagged child keeps only the position
     * RelativeLayout gave it.
     */
    private val productionBubbleTag = "ProductionBubble"
    private val consumptionBubbleTag = "ConsumptionBubble"
    val consumptionBubbleView: BubbleView
    val productionBubbleView: BubbleView

    init {
        consumptionBubbleView = BubbleCenterView(context).also {
            it.tag = consumptionBubbleTag
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.addRule(ALIGN_PARENT_START, -1)
            params.addRule(ALIGN_PARENT_TOP, -1)
            addView(it, params)
        }.bubbleView

        productionBubbleView = BubbleCenterView(context).also {
            it.tag = productionBubbleTag
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.addRule(ALIGN_PARENT_END, -1)
            params.addRule(ALIGN_PARENT_BOTTOM, -1)
            addView(it, params)
        }.bubbleView
        invalidate()
    }

    /**
     * Reads only the size part of the spec, scales it by factor and wraps the result as an AT_MOST
     * spec. A plain pixel count also works, because its mode bits are zero.
     */
    private fun measureDimension(measureSpec: Int, factor: Double): Int {
        return MeasureSpec.makeMeasureSpec((factor * MeasureSpec.getSize(measureSpec)).toInt(), MeasureSpec.AT_MOST)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        // For width 1000, the diagonal is about 1414.2, and minus an offset of 35 it is about
        // 1379.2. The height below is the square root of 1379.2² minus 1000², about 949.
        val hypotenuse = Math.sqrt(((width * width) + (width * width)).toDouble())

        // painted in half of actual size of a circles, should be at the edge of boundary
        val offset = width / 28
        val widthOfSet = hypotenuse - offset

        // Measure height that matches hypotenuse height
        val height = Math.sqrt((widthOfSet * widthOfSet) - (width * width))

        // Smaller height ratio on tablets
        var factor = 1.0
        // That 949 becomes 474 on a 7-inch tablet and 569 on other tablets; on phones it stays
        // 949.
        if (context.isTablet()) {
            if (context.is7inchTablet()) {
                factor = 0.5
            } else {
                factor = 0.6
            }
        }

        val heightMeasureSpecRatio = measureDimension(height.toInt(), factor)
        val widthMeasureSpecRatio = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
        this.setMeasuredDimension(widthMeasureSpecRatio, heightMeasureSpecRatio)

        val childCount = childCount

        // measure size of our circles
        if (childCount > 0) {
            (0 until childCount).forEach {
                val child = getChildAt(it)
                val factor = if (context.isTablet()) {
                    0.4
                } else {
                    0.5
                }

                // Each bubble gets at most half the width on phones and 40 percent on tablets in
                // both directions, which is 500 or 400 px for width 1000.
                child.measure(measureDimension(width, factor), measureDimension(width, factor))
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
                when (child.tag) {
                    consumptionBubbleTag -> {
                        // The consumption bubble is given nearly the whole layout rather than its
                        // measured size, inset by padding at the sides and by paddingLarge at the
                        // top and bottom.
                        child.layout(abs(padding), abs(paddingLarge), abs(right - left - padding), abs(bottom - top - paddingLarge))
                    }
                    productionBubbleTag -> {
                        // The production bubble's top left is one measured width back from the
                        // bottom end corner, with measuredWidth used on both axes, and it extends
                        // past the edges by the paddings. With width 1000, height 949, child 500,
                        // padding 16 and paddingLarge 32, it spans 484,417 to 1016,981.
                        child.layout(abs(right - left - child.measuredWidth - padding), abs(bottom - top - child.measuredWidth - paddingLarge), abs(right - left + padding), abs(bottom - top + paddingLarge))
                    }
                }
            }
        }
    }

}
