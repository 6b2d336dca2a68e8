package com.valretro.app.util

import android.content.Context
import android.text.format.DateFormat
import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class TariffUtils {
    companion object {

        /**
         * To be able to send time to the webservice in the format "HH:mm:ss"
         *
         * @param hours hours
         * @param minutes minutes
         * @param seconds secons, if seconds is not given it is set to 0
         */
        fun getWSFormattedTime(hours: Int?, minutes: Int?, seconds: Int? = null): String {
            // The calendar starts at the current moment in the location's zone. A null hours or
            // minutes argument keeps the current value, so hours 8 with null minutes gives
            // "08:<current minute>:00".
            val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
            hours?.let { calendar.set(Calendar.HOUR_OF_DAY, it) }
            minutes?.let { calendar.set(Calendar.MINUTE, it) }
            calendar.set(Calendar.SECOND, seconds ?: 0)
            return formatLongTime(calendar.time)
        }

        /**
         * Convert the time received from the webservice in the format "HH:mm:ss"
         *
         * @param wsTime string in the format "HH:mm:ss"
         */
        fun convertTimeFromWSFormat(context: Context, wsTime: String?): String {
            // first detect 12/24 hours format
            val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"

            // A null input returns an empty string. A malformed string makes parse throw
            // ParseException.
            if (wsTime == null) return ""

            // parse the string
            var dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            // Parsing and formatting share one zone, so only the pattern changes. "13:05:00"
            // becomes "13:05", or "01:05 PM" in an English 12-hour locale.
            dateFormat.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
            val date: Date = dateFormat.parse(wsTime)

            // set new pattern and format the date
            dateFormat.applyPattern(pattern)
            return dateFormat.format(date)
        }

        /**
         * To get the hours from a formatted time like "HH:mm:ss"
         *
         * @param time a string in format "HH:mm:ss"
         */
        fun getHours(time: String?): Int {
            val date: Date = parseLongTime(time)
            val cal: Calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
            cal.time = date
            return cal.get(Calendar.HOUR_OF_DAY)
        }

        /**
         * To get the minutes from a formatted time like "HH:mm:ss"
         *
         * @param time A string in format "HH:mm:ss"
         */
        fun getMinutes(time: String?): Int {
            val date: Date = parseLongTime(time)
            val cal: Calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
            cal.time = date
            return cal.get(Calendar.MINUTE)
        }

        /**
         * To get a pretty print format of the long holidays date
         *
         * @param wsTime the time that is received in the following format deployed by the webservice "yyyy-MM-dd"
         */
        fun formatLongHoliday(wsTime: String?): String {
            // No locale is given, so the month name follows the device default locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date: Date = dateFormat.parse(wsTime)

            dateFormat.applyPattern("d MMMM yyyy")
            return dateFormat.format(date)
        }

        /**
         * To be able to send a time to the appropriate display in the format given by the webservice
         * The time string would be in format HH:mm:ss
         *
         * @param time
         */
        fun parseLongTime(time: String?): Date {
            val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            dateFormat.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
            // Only the time of day is set. The Date falls on the formatter's reference day in the
            // location's zone, so two results can be compared directly.
            return dateFormat.parse(time)
        }

        /**
         * To be able to send a time to the appropriate display in the format given by the webservice
         * The time string would be in format "HH:mm" or "hh:mm a" in case that the device is not in 24H
         *
         * @param time
         */
        @Throws(ParseException::class)
        fun parseShortTime(context: Context?, time: String?): Date {
            // first detect 12/24 hours format
            val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"
            // The input must use the same 12/24-hour form the device shows, or parse throws
            // ParseException.
            val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            dateFormat.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
            return dateFormat.parse(time)
        }

        /**
         * To be able to transform a date to a formatted time in format HH:mm:ss
         *
         * @param date
         */
        fun formatLongTime(date: Date): String {
            val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            dateFormat.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
            return dateFormat.format(date)
        }

        /**
         * To get a string of the short names of the given days, joined by ", "
         *
         * @param days The array of the DayTypeEnumModel enum
         */
        fun getDaysOfWeek(context: Context, days: List<DayTypeEnumModel>?): String {
            // A null list gives "", and so does an empty one. Names are joined with joinToString's
            // default ", ".
            return days?.joinToString { it.getShortName(context).toString() } ?: ""
        }


        /**
         * To be able to get a number of quarters between two times
         *
         * @param from the start time of the collection
         * @param toString the end time of the collection
         */
        fun getTariffDifferenceInQuarters(from: String, toString: String): Int {
            // A block ending at midnight would otherwise end before its start. The lenient parser
            // reads "24:00:00" as the next midnight, so "22:00:00" to "00:00:00" is 120 minutes,
            // or 8 quarters.
            val dayEnding = if (toString == "00:00:00") "24:00:00" else toString
            return calculateQuarters(from, dayEnding)
        }

        /**
         * To be able to position an element on a timeline starting at 00:00 day time
         *
         * @param from the start time of the collection
         */
        fun getTariffStartPositionInQuarters(from: String): Int {
            // Counted from midnight, so "06:30:00" gives 26.
            return calculateQuarters("00:00:00", from)
        }

        private fun calculateQuarters(startTime: String, endTime: String): Int {
            val start = parseLongTime(startTime)
            val end = parseLongTime(endTime)
            val difference = end.time - start.time
            // Minutes and quarters both truncate, so 14 minutes gives 0 quarters. An end before
            // the start gives a negative count.
            return (TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS) / 15).toInt()
        }
    }
}
