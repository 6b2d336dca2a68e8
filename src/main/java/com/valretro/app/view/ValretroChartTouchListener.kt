/*
 * Wraps the chart library's bar/line touch handling to coordinate with the surrounding views.
 * Every event still goes to the parent listener, whose result is returned, while this class
 * decides whether the view two levels up may intercept touches. It also hides the legend and info
 * icon during one-finger drags.
 */
package com.valretro.app.view

import android.view.MotionEvent
import android.view.View

import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.valretro.app.visibility
import com.valretro.app.view.chart.GenericCombinedChart

class ValretroChartTouchListener(
    private val chart: GenericCombinedChart,
    private val legendView: View,
    private val infoIconView: View,
) : BarLineChartTouchListener(
    chart,
    chart.viewPortHandler.matrixTouch,
    3f
) {
    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                v?.parent?.parent?.requestDisallowInterceptTouchEvent(true)
                super.onTouch(v, event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1) {
                    legendView.visibility(false)
                    infoIconView.visibility(false)
                }
                // Two-finger moves let that ancestor intercept again; any other pointer count
                // keeps it from taking the gesture.
                v?.parent?.parent?.requestDisallowInterceptTouchEvent(
                    event.pointerCount != 2
                )
                super.onTouch(v, event)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                legendView.visibility(true)
                infoIconView.visibility(true)
                // On release or cancel the views return, any chart highlight is cleared and
                // interception is allowed again.
                chart.highlightValue(null)
                v?.parent?.parent?.requestDisallowInterceptTouchEvent(false)
                super.onTouch(v, event)
            }
            else -> {
                super.onTouch(v, event)
            }
        }
    }
}
