/*
 * Lets the timing fragment receive week-day selection callbacks.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule

import com.valretro.app.viewmodel.base.GeneralWeekDaysListener

interface ETCLoadManagementScheduleTimingListener : GeneralWeekDaysListener {
}
