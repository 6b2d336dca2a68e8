/*
 * Turns schedule data into display text and measures the span between two dates. It builds a clock
 * time from an hour and minute, collapses an exact weekend, weekday or full-week day list into one
 * phrase, and converts a date difference into any TimeUnit.
 */
package com.valretro.app.util

import android.content.Context
import com.valretro.app.formatHoursMinutes
import com.valretro.app.R
import com.valretro.app.model.homecontrol.DayEnumModel
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class DateTimeUtils {
  companion object {
    fun getHourAndMinuteString(hours: Int?, minutes: Int?): String {
      val calendar = Calendar.getInstance()
      // Uses today's calendar with the given hour and minute; a null part counts as 0, so (null,
      // null) means 00:00.
      calendar.set(Calendar.HOUR_OF_DAY, hours ?: 0)
      calendar.set(Calendar.MINUTE, minutes ?: 0)
      return calendar.timeInMillis.formatHoursMinutes()
    }

    fun getDaysString(context: Context, days: List<DayEnumModel>? = null): String {
      // Sorting makes input order irrelevant. List equality still needs exact contents, so a
      // duplicate day or a partial set falls to the else branch, and null days give "". A day
      // without a title resource adds an empty entry.
      val sortedDays = days?.sortedBy { it.sortIndex }
      return when (sortedDays) {
        listOf(
          DayEnumModel.SATURDAY,
          DayEnumModel.SUNDAY
        ) -> context.getString(R.string.automation_sentence_weekend)
        listOf(
          DayEnumModel.MONDAY,
          DayEnumModel.TUESDAY,
          DayEnumModel.WEDNESDAY,
          DayEnumModel.THURSDAY,
          DayEnumModel.FRIDAY
        ) -> context.getString(R.string.automation_sentence_week_days)
        listOf(
          DayEnumModel.MONDAY,
          DayEnumModel.TUESDAY,
          DayEnumModel.WEDNESDAY,
          DayEnumModel.THURSDAY,
          DayEnumModel.FRIDAY,
          DayEnumModel.SATURDAY,
          DayEnumModel.SUNDAY
        ) -> context.getString(R.string.automation_sentence_every_day)
        else -> sortedDays?.joinToString(", ") { it.titleResId?.let { it1 -> context.getString(it1) } ?: "" } ?: ""
      }
    }

    fun getTimeUnitBetweenDates(startDate: Date, endDate: Date, outputTimeUnit: TimeUnit): Long {
      // convert truncates toward zero, so 90 minutes asked for in HOURS gives 1. An end date
      // before the start date gives a negative value.
      val timeInMilliseconds = endDate.time - startDate.time
      return outputTimeUnit.convert(timeInMilliseconds, TimeUnit.MILLISECONDS)
    }
  }
}
