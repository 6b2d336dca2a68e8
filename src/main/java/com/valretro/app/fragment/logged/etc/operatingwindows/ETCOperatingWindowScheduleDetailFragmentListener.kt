/*
 * Callbacks for the schedule detail screen: inherited weekday changes, plus a request to delete a
 * schedule.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysListener

interface ETCOperatingWindowScheduleDetailFragmentListener : GeneralWeekDaysListener {
    fun deleteSchedule(schedule: LoadManagementScheduleModel)
}
