package com.valretro.app.viewmodel.calendar

import com.valretro.app.R
import com.valretro.app.model.usage.IntervalLengthEnumModel
import java.io.Serializable

/**
 * Each period maps to one interval length; the reverse mapping in
 * CalendarSelectionViewModel.period also turns THIRTY_DAYS into MONTH.
 */
enum class CalendarSelectionPeriodEnumViewModel (val titleResId: Int, val intervalLength: IntervalLengthEnumModel = IntervalLengthEnumModel.DAY) : Serializable {
    DAY(R.string.calendar_period_day, intervalLength = IntervalLengthEnumModel.DAY),
    WEEK(R.string.calendar_period_week, intervalLength = IntervalLengthEnumModel.WEEK),
    MONTH(R.string.calendar_period_month, intervalLength = IntervalLengthEnumModel.MONTH),
    YEAR(R.string.calendar_period_year, intervalLength = IntervalLengthEnumModel.YEAR);
}
