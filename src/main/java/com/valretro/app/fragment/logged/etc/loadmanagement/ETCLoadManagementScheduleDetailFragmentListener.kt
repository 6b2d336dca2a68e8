/*
 * Callbacks that the schedule detail fragment hands to its view model: deleting the schedule,
 * changing its range, plus week-day selection.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysListener

interface ETCLoadManagementScheduleDetailFragmentListener : GeneralWeekDaysListener {

    fun deleteSchedule(schedule: LoadManagementScheduleModel)

    fun updateRange(range: Int)
}
