package com.valretro.app

import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale

/**
 * Rounds to the given number of decimals in the device locale, e.g. 3.14159.format(2) gives "3.14".
 */
fun Double.format(digits: Int): String = "%.${digits}f".format(this)

@JvmName("formatOf")
fun format(value: Double, digits: Int): String = value.format(digits)

/**
 * Joins the items with the separator, e.g. listOf(1, 2).format(",") gives "1,2".
 */
fun <T> List<T>.format(separator: String): String = joinToString(separator)

/**
 * The number of decimals the value needs, e.g. 0.125 gives 3 and 2.0 gives 0.
 */
fun Double.numberOfDecimals(): Int = BigDecimal.valueOf(this).stripTrailingZeros().scale().coerceAtLeast(0)

/**
 * The symbol of an ISO 4217 code in the device locale, e.g. "EUR" gives "€". A code Java does not
 * know is returned as it is.
 */
fun String.getCurrencySymbol(): String =
    try {
        Currency.getInstance(this).symbol
    } catch (e: IllegalArgumentException) {
        this
    }

@JvmName("getCurrencySymbolOf")
fun getCurrencySymbol(currencyCode: String): String = currencyCode.getCurrencySymbol()

/**
 * Only the United States, Liberia and Myanmar do not use the metric system.
 */
fun Locale.isMetric(): Boolean = country !in listOf("US", "LR", "MM")

// region dates
// Usage and calendar labels follow the service location's time zone, like the calendars their
// callers build. Wall-clock times, picked dates and month indexes use the device's zone.

private fun serviceLocationFormat(pattern: String): DateFormat =
    SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone() }

/** Day of the month, e.g. "12". */
fun formatDay(timestamp: Long): String = serviceLocationFormat("d").format(timestamp)

/** Day and month, e.g. "12 March". */
fun Long.formatMonthDay(): String =
    serviceLocationFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMd")).format(this)

@JvmName("formatMonthDayOf")
fun formatMonthDay(timestamp: Long): String = timestamp.formatMonthDay()

/** Short month name, e.g. "Mar". */
fun formatMonth(timestamp: Long): String = SimpleDateFormat("LLL", Locale.getDefault()).format(timestamp)

/** Year, e.g. "2024". */
fun Long.formatYear(): String = serviceLocationFormat("yyyy").format(this)

@JvmName("formatYearOf")
fun formatYear(timestamp: Long): String = timestamp.formatYear()

/** Time on the 24-hour clock, e.g. "09:30": zero-padded, so the texts compare as the times do (a solar-excess end time is checked against its start so). */
fun Long.formatHoursMinutes(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(this)

/** Date and time, e.g. "12 Mar 2024, 14:30". */
fun formatDate(timestamp: Long): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(timestamp)

/** Long date, e.g. "12 March 2024". */
fun formatLongDate(timestamp: Long): String = SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(timestamp)

/** The date as the web service takes it, e.g. "2024-03-12". */
fun formatWSDate(timestamp: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timestamp)

/** The first day of every month from the month of from up to the month of to, both included. */
fun months(from: Date, to: Date): List<Date> = periodStarts(from, to, Calendar.MONTH)

/** The first day of every year from the year of from up to the year of to, both included. */
fun years(from: Date, to: Date): List<Date> = periodStarts(from, to, Calendar.YEAR)

private fun periodStarts(from: Date, to: Date, field: Int): List<Date> {
    val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
    calendar.time = from
    if (field == Calendar.YEAR) calendar.set(Calendar.MONTH, Calendar.JANUARY)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    val starts = ArrayList<Date>()
    while (!calendar.time.after(to)) {
        starts.add(calendar.time)
        calendar.add(field, 1)
    }
    return starts
}
// endregion
