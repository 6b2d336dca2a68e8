/*
 * Declares the two navigation callbacks the schedules screen uses: adding a window for a device,
 * or editing one of its schedules.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

interface ETCOperatingWindowSchedulesFragmentNavigationCoordinator {
    fun didTapEditOperatingWindow(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel)
    fun didTapAddOperatingWindow(smartDevice: SmartDeviceModel)
}
