/*
 * Navigation actions from the detail screen: add a schedule to a device, or open one of its
 * existing schedules.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementDetailNavigationCoordinator {
    fun didTapAddSchedule(smartDevice: SmartDeviceModel)
    fun didTapSchedule(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel)
}
