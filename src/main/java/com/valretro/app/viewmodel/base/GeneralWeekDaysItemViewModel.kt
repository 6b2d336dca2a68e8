/*
 * Week-day picker row that edits the dayTypes list passed in, in place, and reports the whole list
 * to the listener after each change.
 */
package com.valretro.app.viewmodel.base

import com.valretro.app.model.homecontrol.DayEnumModel

open class GeneralWeekDaysItemViewModel(
    val dayTypes: ArrayList<DayEnumModel>,
    val listener: GeneralWeekDaysListener
) : GeneralItemViewModel() {

    /**
     * Selecting appends the day and deselecting removes its first match; e.g. [MON] with TUE
     * selected becomes [MON, TUE], and the listener gets that same list object.
     */
    val weekDayClickedMethod = { weekDay: DayEnumModel, isCardSelected: Boolean ->
        if (isCardSelected) dayTypes.add(weekDay) else dayTypes.remove(weekDay)
        listener.didUpdateWeekDays(dayTypes)
    }
}
