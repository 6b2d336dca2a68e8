/*
 * Navigation contract for adding an operating-window schedule: it extends the load-management
 * setup coordinator with a completion callback and a request to pick a begin or end time.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import com.valretro.app.fragment.logged.etc.loadmanagement.setup.BaseETCLoadManagementSetupNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel

interface ETCOperatingWindowScheduleAddFragmentNavigationCoordinator : BaseETCLoadManagementSetupNavigationCoordinator {
    fun didAddOperatingWindowSchedule()

    fun showSelectTimeBottomSheet(hours: Int, minutes: Int, type: TimeTypeEnumModel)
}
