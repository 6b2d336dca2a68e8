/*
 * Turns chart x-axis indexes into time labels for chart markers, choosing the format from the
 * aggregation type. An index is first scaled by the type's divider and offset by the optional
 * reference timestamp. Five-minute data is shown as a short local time in the active service
 * location's time zone. Days are counted from the reference. Months are read as a calendar month
 * index. Any other type yields null.
 */
package com.valretro.app.fragment.logged.usage

import android.content.Context
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.valretro.app.formatMonth
import com.valretro.app.formatMonthDay
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

class MarkerViewXValueFormatter(
    val aggregationType: IntervalAggregationTypeEnumModel,
    val referenceTimestamp: Long? = null,
    val context: Context?
) : IndexAxisValueFormatter() {

    override fun getFormattedValue(value: Float): String? {
        // With a reference set, index 3 becomes 3 × divider + reference, so labels follow absolute
        // time rather than the raw index.
        var longValue = value.toLong()
        referenceTimestamp?.let {
            longValue = (longValue * aggregationType.divider) + it
        }
        var xVal: String? = ""

        when (aggregationType) {
            IntervalAggregationTypeEnumModel.MINUTES_5 -> {
                val calendar: Calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
                calendar.timeInMillis = longValue
                calendar.set(Calendar.MINUTE, 0)

                val formatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
                formatter.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
                xVal = formatter.format(longValue)
            }
            // Without a reference timestamp this branch leaves the label as an empty string.
            IntervalAggregationTypeEnumModel.DAY -> {
                referenceTimestamp?.let { timestamp ->
                    val calendar: Calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
                    calendar.timeInMillis = timestamp
                    calendar.add(Calendar.DAY_OF_MONTH, value.toInt())

                    xVal = formatMonthDay(calendar.timeInMillis) ?: ""
                }
            }
            // This branch uses the device's default time zone and the current year.
            IntervalAggregationTypeEnumModel.MONTH -> {
                val calendar: Calendar = Calendar.getInstance()
                // The day is set to 1 before the month so that, for example, on the 31st setting
                // month 1 (February) does not roll over into March.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.MONTH, value.toInt())
                xVal = formatMonth(calendar.timeInMillis)
            }
            else -> xVal = null
        }
        return xVal
    }
}
