/*
 * Lists the four calendar periods a user can pick, each pairing its title string with the interval
 * length it covers and the string for its current-period menu entry. Every constant sets
 * intervalLength itself, so the DAY default only matters for a constant added without one.
 */
package com.valretro.app.viewmodel.calendar

import com.valretro.app.R
import com.valretro.app.model.usage.IntervalLengthEnumModel
import java.io.Serializable

enum class CalendarSelectionPeriodEnumViewModel (val titleResId: Int, val intervalLength: IntervalLengthEnumModel = IntervalLengthEnumModel.DAY, val menuTitleItemResId: Int) : Serializable {
    DAY(R.string.calendar_period_day, intervalLength = IntervalLengthEnumModel.DAY, menuTitleItemResId = R.string.menu_title_current),
    WEEK(R.string.calendar_period_week, intervalLength = IntervalLengthEnumModel.WEEK, menuTitleItemResId = R.string.calendar_current_week),
    MONTH(R.string.calendar_period_month, intervalLength = IntervalLengthEnumModel.MONTH, menuTitleItemResId = R.string.calendar_current_month),
    YEAR(R.string.calendar_period_year, intervalLength = IntervalLengthEnumModel.YEAR, menuTitleItemResId = R.string.calendar_current_year);
}
