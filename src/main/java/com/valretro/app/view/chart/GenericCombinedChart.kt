/*
 * Styles a combined chart's axes once, at construction, so every instance starts with the same
 * look. The init block configures the left axis, the right axis and then the x axis. Each of these
 * steps is independent, so their order does not matter. All three axes draw dashed grid lines
 * whose dash and gap length both come from the margin_xxsmall dimension, with a phase of zero.
 * Every axis, grid and label colour is white. The x axis sits at the bottom, and the left axis is
 * the only vertical one that shows labels.
 */
package com.valretro.app.view.chart

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.valretro.app.R

class GenericCombinedChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CombinedChart(context, attrs, defStyleAttr) {

    init {
        setupLeftAxis()
        setupRightAxis()
        setupXAxis()
    }

    private fun setupXAxis() {
        xAxis.apply {
            isEnabled = true
            setDrawLabels(true)
            setDrawAxisLine(false)
            // A granularity of 1 keeps x labels at least one unit apart, so zooming in never shows
            // the same whole-number label twice for fractional positions.
            granularity = 1f
            // The arguments are dash length, gap length and phase, so dashes and gaps are equal in
            // length.
            enableGridDashedLine(
                resources.getDimension(R.dimen.margin_xxsmall),
                resources.getDimension(R.dimen.margin_xxsmall),
                0f
            )
            position = XAxis.XAxisPosition.BOTTOM
            context?.let {
                axisLineColor = ContextCompat.getColor(it, R.color.white)
                gridColor = ContextCompat.getColor(it, R.color.white)
                textColor = ContextCompat.getColor(it, R.color.white)
            }
        }
    }

    private fun setupLeftAxis() {
        axisLeft.apply {
            isEnabled = true
            setDrawLabels(true)
            setDrawAxisLine(false)
            enableGridDashedLine(
                resources.getDimension(R.dimen.margin_xxsmall),
                resources.getDimension(R.dimen.margin_xxsmall),
                0f
            )
            context?.let {
                zeroLineColor = ContextCompat.getColor(context, R.color.white)
                axisLineColor = ContextCompat.getColor(context, R.color.white)
                gridColor = ContextCompat.getColor(context, R.color.white)
                textColor = ContextCompat.getColor(context, R.color.white)
            }
        }
    }

    private fun setupRightAxis() {
        axisRight.apply {
            isEnabled = true
            // The right axis stays enabled so that its grid lines are still drawn, while only the
            // left axis shows values.
            setDrawLabels(false) // hide labels in general
            setDrawAxisLine(false)
            enableGridDashedLine(
                resources.getDimension(R.dimen.margin_xxsmall),
                resources.getDimension(R.dimen.margin_xxsmall),
                0f
            )
            context?.let {
                zeroLineColor = ContextCompat.getColor(context, R.color.white)
                axisLineColor = ContextCompat.getColor(context, R.color.white)
                gridColor = ContextCompat.getColor(context, R.color.white)
                textColor = ContextCompat.getColor(context, R.color.white)
            }
        }
    }
}
