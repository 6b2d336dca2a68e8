package com.valretro.app.viewmodel.calendar

import android.content.Context
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.util.Calendar

data class CalendarViewModel(
    var calendar: Calendar,
    var mode: CalendarSelectionPeriodEnumViewModel,
    var context: Context? = null
) {

    /**
     * Start date for a quick selection, counted from now in the location's time zone: today, 6
     * days ago, the 1st of this month, or Jan 1 of this year. MONTH and YEAR use the current
     * period here, not the previous one.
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
}
