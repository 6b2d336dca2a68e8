/*
 * Navigation for the schedule detail screen: leave after a successful save, or open a begin or end
 * time picker.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel

interface ETCOperatingWindowScheduleDetailFragmentNavigationCoordinator {
    fun goBackFromOperatingWindowScheduleDetail()

    fun showSelectTimeBottomSheet(hours: Int, minutes: Int, type: TimeTypeEnumModel)
}
