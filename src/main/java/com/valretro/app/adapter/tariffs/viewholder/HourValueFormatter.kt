/*
 * Turns vertical-axis positions, counted in quarter hours from the bottom, into hour labels that
 * read from the top.
 */
package com.valretro.app.adapter.tariffs.viewholder

import android.content.Context
import android.text.format.DateFormat

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class HourValueFormatter(val context: Context) : IndexAxisValueFormatter() {

    override fun getFormattedValue(value: Float): String {

        // Value 96 gives 0, value 0 gives 24, and value 32 gives 24 - 8 = 16.
        var displayedValue = ElectricityTariffGraphViewHolder.hoursInDay - (value / ElectricityTariffGraphViewHolder.quartersInHours).toInt()

        // In 24-hour mode the bottom reads "0", not "24". In 12-hour mode 16 becomes "4 PM", and
        // both 0 and 24 read "12 AM".
        return if (DateFormat.is24HourFormat(context)) {
            if (value == 0f) {
                "0"
            } else {
                displayedValue.toString()
            }
        } else {
            when {
                displayedValue == 0 -> "12 AM"
                displayedValue == 12 -> "12 PM"
                displayedValue == 24 -> "12 AM"
                displayedValue > 12 -> "${displayedValue - 12} PM"
                displayedValue < 12 -> "${displayedValue} AM"
                else -> ""
            }
        }
    }
}
