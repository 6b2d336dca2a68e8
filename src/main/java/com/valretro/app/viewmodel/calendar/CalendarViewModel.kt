/*
 * Backs a date picker and a month or year list for one selected date, calendar, in one of the four
 * period modes. The picker's range and the selected range both come from calendar and the
 * location's start date. periodStart works on a copy, so calendar itself is not changed here.
 * listItems walks month or year steps up to now and sends taps to methodListSelected.
 */
package com.valretro.app.viewmodel.calendar

import android.content.Context
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralStickyBigHeaderItemViewModel
import com.valretro.app.viewmodel.calendar.itemview.CalendarItemViewModel
import java.util.Calendar
import java.util.Date

data class CalendarViewModel(
    var calendar: Calendar,
    var mode: CalendarSelectionPeriodEnumViewModel,
    var context: Context? = null
) {

    /**
     * Ignores calendar and counts from now in the location's time zone: today for DAY, 6 days back
     * for WEEK, the 1st of this month for MONTH and 1 January for YEAR.
     */
    val fastDateFrom: CalendarDay
        get() {
            val cal = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())

            when (this.mode) {
                CalendarSelectionPeriodEnumViewModel.DAY -> {
                    cal.add(Calendar.DAY_OF_MONTH, 0)
                }
                CalendarSelectionPeriodEnumViewModel.WEEK -> {
                    cal.add(Calendar.DAY_OF_MONTH, -6)
                }
                CalendarSelectionPeriodEnumViewModel.MONTH -> {
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                }
                CalendarSelectionPeriodEnumViewModel.YEAR -> {
                    cal.set(Calendar.MONTH, 0)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                }
            }

            return CalendarDay.from(cal)
        }

    /**
     * If this is still null, taps on list items do nothing.
     */
    var methodListSelected: ((Date) -> Unit)? = null

    /**
     * The picker runs from the location's start date for the mode up to today.
     */
    val minDate: CalendarDay
        get() = CalendarDay.from(Calendar.getInstance(calendar.timeZone).apply {
            timeInMillis = ValretroPreferenceModel.getActiveServiceLocation().startDate(mode)
        })

    val maxDate: CalendarDay
        get() = CalendarDay.today()

    /**
     * The period holding calendar: the day, 7 days from it, its month or its year.
     */
    val selectedDateFrom: CalendarDay
        get() = CalendarDay.from(periodStart())

    /**
     * Last day of the selected period: 6 days on for WEEK (7 days inclusive), the month's last day
     * from getActualMaximum, e.g. 29 in February 2024, and 31 December (day 365 or 366) for YEAR.
     */
    val selectDateTo: CalendarDay
        get() = CalendarDay.from(periodStart().apply {
            when (mode) {
                CalendarSelectionPeriodEnumViewModel.DAY -> Unit
                CalendarSelectionPeriodEnumViewModel.WEEK -> add(Calendar.DAY_OF_MONTH, 6)
                CalendarSelectionPeriodEnumViewModel.MONTH -> set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                CalendarSelectionPeriodEnumViewModel.YEAR -> set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR))
            }
        })

    /**
     * One item a month, under a header a year, or one item a year, from the start date to now; the
     * one holding calendar is selected, and a tap hands its date to methodListSelected.
     */
    val monthItems: List<GeneralItemViewModel>
        get() = listItems(Calendar.MONTH)

    val yearItems: List<GeneralItemViewModel>
        get() = listItems(Calendar.YEAR)

    /**
     * Works on a clone so the setters below leave the selection alone; DAY and WEEK keep the date
     * as is.
     */
    private fun periodStart() = (calendar.clone() as Calendar).apply {
        when (mode) {
            CalendarSelectionPeriodEnumViewModel.MONTH -> set(Calendar.DAY_OF_MONTH, 1)
            CalendarSelectionPeriodEnumViewModel.YEAR -> set(Calendar.DAY_OF_YEAR, 1)
            else -> Unit
        }
    }

    private fun listItems(step: Int): List<GeneralItemViewModel> {
        val items = ArrayList<GeneralItemViewModel>()
        // Aligns the start to the 1st of its month, or 1 January for YEAR, so each step lands on a
        // 1st and the current month or year, whose 1st is not after now, is included.
        val cal = minDate.calendar.apply {
            set(Calendar.DAY_OF_MONTH, 1)
            if (step == Calendar.YEAR) set(Calendar.MONTH, 0)
        }

        while (cal.timeInMillis <= System.currentTimeMillis()) {
            val date = cal.time
            // Months need both year and month to match; years need only the year, e.g. calendar in
            // June 2023 selects both the 2023 item and the June 2023 item.
            val selected = cal[Calendar.YEAR] == calendar[Calendar.YEAR] && (step == Calendar.YEAR || cal[Calendar.MONTH] == calendar[Calendar.MONTH])
            // date is captured per item, so each tap passes its own date; methodListSelected is
            // read at tap time.
            val item = CalendarItemViewModel(date, mode, context, selected) { methodListSelected?.invoke(date) }
            val section = item.getSection()
            // A header is added only when the section differs from the last header's title, so a
            // run of items with the same section shares one header; a null section adds none.
            if (section != null && (items.lastOrNull { it is GeneralStickyBigHeaderItemViewModel } as? GeneralStickyBigHeaderItemViewModel)?.title != section) {
                items.add(GeneralStickyBigHeaderItemViewModel(title = section))
            }
            items.add(item)
            cal.add(step, 1)
        }

        return items
    }
}
