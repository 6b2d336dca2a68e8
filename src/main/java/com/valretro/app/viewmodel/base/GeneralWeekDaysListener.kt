/*
 * Callback through which the week-day row reports its current day selection.
 */
package com.valretro.app.viewmodel.base

import com.valretro.app.model.homecontrol.DayEnumModel

interface GeneralWeekDaysListener {
    fun didUpdateWeekDays(selectedDays: List<DayEnumModel>)
}
