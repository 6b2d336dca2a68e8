/*
 * Turns chart x values into axis labels for interval graphs. When referenceTimestamp is given, the
 * value is an offset that is scaled by the aggregation divider and added to the reference. Each
 * aggregation type picks its own label: a short time, a date counted from the reference, a week
 * number, a month or a year.
 */
package com.valretro.app.fragment.logged.usage

import android.content.Context
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.valretro.app.R
import com.valretro.app.formatDay
import com.valretro.app.formatMonth
import com.valretro.app.formatYear
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Detailed interval view
 *
 * This is the value formatter for the X labels in the (detailed) interval view
 */
class IntervalXAxisValueFormatter(val aggregationType: IntervalAggregationTypeEnumModel, val referenceTimestamp: Long? = null, val context: Context?) : IndexAxisValueFormatter() {
	override fun getFormattedValue(value: Float): String {
		var timestamp = value.toLong()
		val referenceTimestamp = this.referenceTimestamp
		if (referenceTimestamp != null) {
			// For example, with a divider of 300000, a value of 2 yields the reference plus 600000
			// ms.
			timestamp = timestamp * aggregationType.divider + referenceTimestamp
		}

		return when (aggregationType) {
			IntervalAggregationTypeEnumModel.MINUTES_5, IntervalAggregationTypeEnumModel.HOUR -> {
				val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
				calendar.timeInMillis = timestamp
				calendar.set(Calendar.MINUTE, 0)

				// Short time style in the device locale, but shown in the active service
				// location's time zone rather than the device's.
				val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
				dateFormat.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
				dateFormat.format(timestamp)
			}
			IntervalAggregationTypeEnumModel.DAY -> {
				if (referenceTimestamp != null) {
					val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
					calendar.timeInMillis = referenceTimestamp
					// Uses the raw value as a day count in the location's time zone, so a value of
					// 2 labels the reference date plus two calendar days.
					calendar.add(Calendar.DATE, value.toInt())

					formatDay(calendar.timeInMillis) ?: ""
				} else {
					""
				}
			}
			// One-based, so a value of 0 is labelled as week 1.
			IntervalAggregationTypeEnumModel.WEEK -> "${context?.getString(R.string.usage_xaxis_week)} ${value.toInt() + 1}"
			IntervalAggregationTypeEnumModel.MONTH -> {
				val calendar = Calendar.getInstance()
				// The day is set to 1 before the month so that a current date such as the 31st
				// cannot roll into the next month. The value is a zero-based month index in the
				// device time zone, so 0 gives January.
				calendar.set(Calendar.DAY_OF_MONTH, 1)
				calendar.set(Calendar.MONTH, value.toInt())

				formatMonth(calendar.timeInMillis)
			}
			IntervalAggregationTypeEnumModel.YEAR -> formatYear(timestamp)
		}
	}
}
