package com.valretro.app.fragment.logged.usage

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import java.text.DecimalFormat

/**
 * Detailed interval view
 *
 * This is the value formatter for the Y labels (the value labels)
 */
class IntervalYAxisValueFormatter : IndexAxisValueFormatter() {
	override fun getFormattedValue(value: Float): String {
		// Default DecimalFormat uses locale grouping and at most three fraction digits; 1234.5
		// prints as "1,234.5" in an English locale.
		val df = DecimalFormat()
		df.minimumFractionDigits = 0
		return df.format(value)
	}
}
