/*
 * Converts an appliance's usage intervals into chart data for a combined bar and line chart.
 * Five-minute data becomes one or more line segments, split wherever a value is missing. Every
 * other aggregation becomes a single bar data set. Colours follow the usage type, defaulting to
 * electricity, and need a context; without one the library's default colours stay in place.
 */
package com.valretro.app.viewmodel.appliance.itemview

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.Utils
import com.valretro.app.R
import com.valretro.app.model.appliance.ApplianceUsageModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel.DAY
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel.HOUR
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel.MINUTES_5
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel.MONTH
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel.WEEK
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralGraphItemViewModel
import java.util.Calendar
import java.util.Date

class ApplianceDetailGraphItemViewModel(
    override val title: String,
    val usage: ApplianceUsageModel,
    val context: Context? = null,
    override var methodOverlay: (() -> Unit)?
) : GeneralGraphItemViewModel(
    title,
    CombinedData(),
    usage.intervalLength,
    usage.usage?.intervalsUsageType,
    methodOverlay = methodOverlay
) {

    init {
        var entries = ArrayList<ArrayList<BarEntry>>()
        var dataSet = ArrayList<BarEntry>()
        // The calendar uses the active service location's time zone, so month positions match the
        // local calendar of that location.
        val calendarInUTC =
            Calendar.getInstance(ValretroPreferenceModel.activeServiceLocation.timeZone())
        // Counts intervals that have a timestamp and serves as the x position for weekly data: 0,
        // 1, 2 and so on.
        var currentTimestamp = 0.0f
        // Initialises the chart library's display metrics before any data set is built below.
        Utils.init(context)

        usage.usage?.intervals?.forEach { usage ->
            val timestamp = usage.timestamp ?: return@forEach
            // The first timestamped interval becomes the origin, so it always lands at x = 0.
            if (referenceTimestamp == null) {
                referenceTimestamp = timestamp
            }
            val relativeTimestamp: Float = when (aggregationType) {
                // For example, an interval two dividers after the reference lands at x = 2.
                DAY, HOUR -> {
                    (timestamp - (referenceTimestamp!!)).toFloat() / aggregationType.divider
                }
                WEEK -> currentTimestamp
                // The x value is the zero-based calendar month, so January is 0 and December is
                // 11.
                MONTH -> {
                    calendarInUTC.time = Date(timestamp)
                    calendarInUTC.get(Calendar.MONTH).toFloat()
                }
                MINUTES_5 -> {
                    (timestamp - (referenceTimestamp!!)).toFloat() / aggregationType.divider
                }
                else -> {
                    0.0f
                }
            }

            // Example: values 5, null, 7, 8 give two segments, [5] and [7, 8]. Consecutive nulls
            // each add an empty segment.
            if (aggregationType == MINUTES_5) {
                // A missing value ends the current line segment, leaving a gap in the chart
                if (usage.value == null) {
                    entries.add(dataSet)
                    dataSet = ArrayList()
                } else {
                    dataSet.add(BarEntry(relativeTimestamp, usage.value.toFloat()))
                }
            } else {
                // Non-five-minute data always lands in one list, so at most one bar data set is
                // produced.
                dataSet.add(BarEntry(relativeTimestamp, usage.graphValue.toFloat()))
            }

            currentTimestamp++
        }

        // Adds the trailing segment, which no null closed, unless it is empty.
        if (dataSet.isNotEmpty()) {
            entries.add(dataSet)
        }

        val usageType = usage.usage?.type ?: UsageTypeEnumModel.ELECTRICITY
        val lineData = LineData()
        entries.forEach {
            when (aggregationType) {
                MINUTES_5 -> {
                    // The cast holds because BarEntry extends Entry in MPAndroidChart.
                    val dataSet = LineDataSet(it as List<Entry>, null)
                    dataSet.setHighlightEnabled(false)
                    dataSet.setDrawCircles(false)
                    dataSet.setDrawValues(false)
                    context?.let {
                        dataSet.lineWidth =
                            it.resources.getDimension(R.dimen.chart_line_thinkness);
                    }
                    val color = usage.usage?.type ?: UsageTypeEnumModel.ELECTRICITY
                    context.safeLet(color.colorResId) { context, colorResId ->
                        dataSet.color = ContextCompat.getColor(context, colorResId)
                    }
                    lineData.addDataSet(dataSet)
                }
                else -> {
                    val dataSet = BarDataSet(it, null)
                    dataSet.setDrawValues(false)

                    context.safeLet(usageType.colorResId) { context, colorResId ->
                        dataSet.color = ContextCompat.getColor(context, colorResId)
                    }

                    val barData = BarData(dataSet)
                    // The bar data and the line data are kept separately inside CombinedData, so
                    // the line data set below does not replace the bars.
                    this.data.setData(barData)
                }
            }
        }

        // For non-five-minute data this line data is empty, so only the bars are drawn.
        this.data.setData(lineData)
    }
}
