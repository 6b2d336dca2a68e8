/*
 * Labels a chart axis with short day names: values 0 to 6 map to Monday through Sunday and 7 to
 * the holiday day type.
 */
package com.valretro.app.adapter.tariffs.viewholder

import android.content.Context
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.valretro.app.model.tariffs.DayTypeEnumModel

class WeekValueFormatter(val context: Context) : IndexAxisValueFormatter() {
    /**
     * Only exact float matches count, so 2f gives the Wednesday short name while 2.5f, -1f or 8f
     * fall through to an empty label.
     */
    override fun getFormattedValue(value: Float): String {
        return when {
            value == 0f -> DayTypeEnumModel.MONDAY.getShortName(context)
            value == 1f -> DayTypeEnumModel.TUESDAY.getShortName(context)
            value == 2f -> DayTypeEnumModel.WEDNESDAY.getShortName(context)
            value == 3f -> DayTypeEnumModel.THURSDAY.getShortName(context)
            value == 4f -> DayTypeEnumModel.FRIDAY.getShortName(context)
            value == 5f -> DayTypeEnumModel.SATURDAY.getShortName(context)
            value == 6f -> DayTypeEnumModel.SUNDAY.getShortName(context)
            value == 7f -> DayTypeEnumModel.HOLIDAY.getShortName(context)
            else -> ""
        }
    }
}
