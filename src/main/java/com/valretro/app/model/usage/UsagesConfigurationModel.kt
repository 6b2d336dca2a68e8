/*
 * Keeps the usage screen choices, namely usage type, calendar selection and dashboard detail type.
 * From them it derives how many periods can be browsed back to the active service location's
 * start, and which usage types are shown together. calculateItemCountByRetention reads the active
 * service location from ValretroPreferenceModel on each call. Its result therefore depends on that
 * stored state as well as on selection.
 */
package com.valretro.app.model.usage

import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.months
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.DateTimeUtils
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel
import com.valretro.app.years
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class UsagesConfigurationModel : Serializable {
    var selectedUsageType: UsageTypeEnumModel = UsageTypeEnumModel.ELECTRICITY
    var selection: CalendarSelectionViewModel = CalendarSelectionViewModel()
    var dashboardDetailType: DashboardDetailType = DashboardDetailType.DEFAULT

    /**
     * Calculates the item count for the selected period, from the service location start until now
     */
    fun calculateItemCountByRetention(): Int {
        // The last-30-days view is one fixed window, so it always has exactly one item.
        if (dashboardDetailType == DashboardDetailType.LAST_30_DAYS) {
            return 1
        }
        // An interval length with no calendar period counterpart, such as THIRTY_DAYS, returns
        // Int.MAX_VALUE as an unlimited count.
        val periodType = when (selection.intervalLength) {
            IntervalLengthEnumModel.DAY -> CalendarSelectionPeriodEnumViewModel.DAY
            IntervalLengthEnumModel.WEEK -> CalendarSelectionPeriodEnumViewModel.WEEK
            IntervalLengthEnumModel.MONTH -> CalendarSelectionPeriodEnumViewModel.MONTH
            IntervalLengthEnumModel.YEAR -> CalendarSelectionPeriodEnumViewModel.YEAR
            else -> return Int.MAX_VALUE
        }
        // The start date is looked up for the chosen period type, and the current time is taken in
        // the location's time zone.
        val first = Date(ValretroPreferenceModel.getActiveServiceLocation().startDate(periodType))
        val timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
        val last = Calendar.getInstance(timeZone).time
        val count = when (selection.intervalLength) {
            IntervalLengthEnumModel.DAY -> {
                // Both ends are cut to midnight and the end is moved to the next day so today
                // counts. For example, midnight three days ago to tomorrow's midnight is 96 hours,
                // which divided by 24 gives 4 days. Rounding absorbs a 23 or 25 hour day.
                val cal1 = Calendar.getInstance(timeZone).also {
                    it.timeInMillis = first.time
                    it.set(Calendar.HOUR_OF_DAY, 0); it.set(Calendar.MINUTE, 0); it.set(Calendar.SECOND, 0)
                }
                val cal2 = Calendar.getInstance(timeZone).also {
                    it.timeInMillis = last.time
                    it.add(Calendar.DAY_OF_MONTH, 1)
                    it.set(Calendar.HOUR_OF_DAY, 0); it.set(Calendar.MINUTE, 0); it.set(Calendar.SECOND, 0)
                }
                (DateTimeUtils.getTimeUnitBetweenDates(cal1.time, cal2.time, TimeUnit.HOURS).toInt() / 24.0).roundToInt()
            }
            // Example: 10 days / 7 = 1 full week, plus the current week, gives 2 weeks.
            IntervalLengthEnumModel.WEEK -> DateTimeUtils.getTimeUnitBetweenDates(first, last, TimeUnit.DAYS).toInt() / 7 + 1
            // Counts the month entries that months returns between start and now; YEAR does the
            // same with years.
            IntervalLengthEnumModel.MONTH -> months(first, last).size
            IntervalLengthEnumModel.YEAR -> years(first, last).size
            else -> Int.MAX_VALUE
        }
        // A zero count is raised to 1 so at least one period is always available.
        return if (count != 0) count else 1
    }

    val allUsageTypes: List<UsageTypeEnumModel>
        get() {
            // Electricity expands to its related solar, always-on, self-consumption,
            // self-sufficiency, grid import and solar export types. Solar, gas and water map only
            // to themselves, and any other type gets an empty list.
            return when (selectedUsageType) {
                UsageTypeEnumModel.ELECTRICITY -> {
                    listOf(UsageTypeEnumModel.ELECTRICITY, UsageTypeEnumModel.SOLAR, UsageTypeEnumModel.ALWAYS_ON, UsageTypeEnumModel.SELF_CONSUMPTION, UsageTypeEnumModel.SELF_SUFFICIENCY, UsageTypeEnumModel.GRID_IMPORT, UsageTypeEnumModel.SOLAR_EXPORT)
                }
                UsageTypeEnumModel.SOLAR -> listOf(UsageTypeEnumModel.SOLAR)
                UsageTypeEnumModel.GAS -> listOf(UsageTypeEnumModel.GAS)
                UsageTypeEnumModel.WATER -> listOf(UsageTypeEnumModel.WATER)
                else -> emptyList()
            }
        }
}
