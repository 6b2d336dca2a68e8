/*
 * Holds the usage types to show and the selected period, as an interval length plus a start
 * timestamp, and moves that start through time. All date math goes through calculateTimeByPeriod
 * in the active service location's time zone. The initial value, previous, next and
 * previousByPagerPosition write timestamp from its result, while hasNext only tests a candidate.
 * prettySelection turns the current start into a label.
 */
package com.valretro.app.viewmodel.calendar

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.formatMonthDay
import com.valretro.app.formatYear
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.io.Serializable
import java.util.Calendar

/**
 * Selection/mode model that gets passed around.
 */
data class CalendarSelectionViewModel(
    var usageTypes: List<UsageTypeEnumModel> = listOf(
        UsageTypeEnumModel.ELECTRICITY,
        UsageTypeEnumModel.ALWAYS_ON,
        UsageTypeEnumModel.SOLAR,
        UsageTypeEnumModel.GAS,
        UsageTypeEnumModel.WATER,
        UsageTypeEnumModel.SELF_CONSUMPTION,
        UsageTypeEnumModel.SELF_SUFFICIENCY,
        UsageTypeEnumModel.GRID_IMPORT,
        UsageTypeEnumModel.SOLAR_EXPORT,
        UsageTypeEnumModel.INPUT_MODULE_CUSTOM
    ),
    var selectionTimestamp: Long? = null,
    var intervalLength: IntervalLengthEnumModel = IntervalLengthEnumModel.DAY
) : Serializable {

    /**
     * With no selectionTimestamp the start is computed from now, cut to midnight: DAY gives today,
     * WEEK 6 days back (a 7-day window ending today), MONTH the 1st of last month, YEAR 1 January
     * of last year, and THIRTY_DAYS 30 days back.
     */
    var timestamp: Long = selectionTimestamp ?: calculateTimeByPeriod(intervalLength = intervalLength, day=0, week=-6, month=-1, year=-1)

    val period: CalendarSelectionPeriodEnumViewModel
        get() {
            // With no else branch this when must stay exhaustive, so a new IntervalLengthEnumModel
            // value has to be mapped here; THIRTY_DAYS is shown as MONTH.
            return when (intervalLength) {
                IntervalLengthEnumModel.DAY -> CalendarSelectionPeriodEnumViewModel.DAY
                IntervalLengthEnumModel.WEEK -> CalendarSelectionPeriodEnumViewModel.WEEK
                IntervalLengthEnumModel.MONTH, IntervalLengthEnumModel.THIRTY_DAYS -> CalendarSelectionPeriodEnumViewModel.MONTH
                IntervalLengthEnumModel.YEAR -> CalendarSelectionPeriodEnumViewModel.YEAR
            }
        }

    /**
     * Steps of one period back or forward: back not before the location's start date, forward not
     * past now.
     */
    val hasPrevious: Boolean
        get() = timestamp > ValretroPreferenceModel.getActiveServiceLocation().startDate(period)

    /**
     * Each read returns a new lambda; invoking it moves timestamp one period back, e.g. WEEK 7
     * days back and MONTH to the 1st of the previous month.
     */
    val previous: () -> Unit
        get() = { timestamp = calculateTimeByPeriod(timestamp, intervalLength, -1, -7, -1, -1) }

    /**
     * Tests the next step without storing it: a WEEK window starting 6 days ago would move to
     * tomorrow's midnight, which is after now, so this is false.
     */
    val hasNext: Boolean
        get() = calculateTimeByPeriod(timestamp, intervalLength, 1, 7, 1, 1) <= System.currentTimeMillis()

    val next: () -> Unit
        get() = { timestamp = calculateTimeByPeriod(timestamp, intervalLength, 1, 7, 1, 1) }

    /**
     * Only the MONTH name and LAST_30_DAYS use context; LAST_30_DAYS falls back to an empty string
     * without it.
     */
    fun prettySelection(context : Context? = null, dashboardDetailType : DashboardDetailType = DashboardDetailType.DEFAULT) : String {

        return when (dashboardDetailType) {

            DashboardDetailType.DEFAULT -> {
                // THIRTY_DAYS has no case here and falls to the else branch, giving an empty
                // label.
                when (intervalLength) {
                    IntervalLengthEnumModel.DAY -> {

                        timestamp.formatMonthDay()
                    }
                    IntervalLengthEnumModel.WEEK -> {

                        val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
                        calendar.timeInMillis = timestamp

                        // Adds 6, not 7, so the label names the first and last day of the 7-day
                        // window, e.g. a window starting on the 1st ends on the 7th.
                        calendar.add(Calendar.DAY_OF_MONTH, 6)
                        timestamp.formatMonthDay() + " - " + calendar.timeInMillis.formatMonthDay()
                    }
                    IntervalLengthEnumModel.MONTH -> {
                        val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
                        calendar.timeInMillis = timestamp

                        var monthString = ""

                        // Calendar.MONTH is zero-based (January is 0), so it indexes
                        // R.array.months directly; monthString stays empty unless safeLet runs
                        // this block.
                        calendar.get(Calendar.MONTH).safeLet(context?.resources) { month, resources ->
                            monthString = resources.getStringArray(R.array.months)[month]
                        }

                        monthString
                    }
                    IntervalLengthEnumModel.YEAR -> {
                        timestamp.formatYear()
                    }

                    else -> ""
                }
            }
            DashboardDetailType.LAST_30_DAYS -> context?.getString(R.string.usage_graph_spending_last_30_days) ?: ""
        }


    }

    /**
     * Works from now, not from the current timestamp; position counts periods back from the
     * latest. Position 0 gives today, the last 7 days, this month or this year, and WEEK at
     * position 1 gives -13 days, the window just before. LAST_30_DAYS ignores position.
     */
    fun previousByPagerPosition(position: Int, dashboardDetailType: DashboardDetailType? = null) {
        timestamp = if(dashboardDetailType == DashboardDetailType.LAST_30_DAYS) calculateTimeByPeriod(timestamp = null, intervalLength = intervalLength, day=0, week=0, month=-1, year=0)
        else calculateTimeByPeriod(timestamp = null, intervalLength = intervalLength, day=(position*-1), week=(position*-7)-6, month=(position*-1),year=(position*-1))
    }

    /**
     * Returns the start of the period (in the active service location's time zone), shifted by the given offsets.
     */
    private fun calculateTimeByPeriod(timestamp : Long? = null, intervalLength: IntervalLengthEnumModel, day: Int, week : Int, month: Int, year: Int): Long {

        // The calendar is made in the location's time zone before truncating, so midnight is the
        // location's midnight, not the device's.
        val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
        calendar.clear(Calendar.MILLISECOND)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.HOUR)
        // Clearing HOUR leaves AM_PM in place, so HOUR_OF_DAY is also set to 0 to reach midnight.
        calendar.set(Calendar.HOUR_OF_DAY,0)

        // Setting timeInMillis replaces the truncation above, so a passed timestamp keeps its own
        // time of day; only the now-based path is cut to midnight.
        timestamp?.let {
            calendar.timeInMillis = timestamp
        }

        when(intervalLength) {
            IntervalLengthEnumModel.DAY ->
                calendar.add(Calendar.DATE, day)
            IntervalLengthEnumModel.WEEK -> {
                calendar.add(Calendar.DATE, week)
            }
            IntervalLengthEnumModel.MONTH -> {
                // The month is shifted before day 1 is set, e.g. 31 March minus one month clamps
                // to the end of February, then becomes 1 February.
                calendar.add(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
            }
            IntervalLengthEnumModel.THIRTY_DAYS -> {
                // Ignores every offset argument and always moves 30 days back from the start
                // point.
                calendar.add(Calendar.DAY_OF_YEAR, -30)
            }
            IntervalLengthEnumModel.YEAR -> {
                calendar.add(Calendar.YEAR, year)
                calendar.set(Calendar.DAY_OF_YEAR, 1)
            }
        }

        return calendar.timeInMillis
    }

}
