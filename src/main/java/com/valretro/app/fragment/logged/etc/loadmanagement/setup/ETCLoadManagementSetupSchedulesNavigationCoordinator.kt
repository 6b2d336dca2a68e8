/*
 * Declares the navigation callbacks of the schedules step: adding a schedule, continuing past the
 * step and opening one schedule, each given its smart device.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementSetupSchedulesNavigationCoordinator :
    BaseETCLoadManagementSetupNavigationCoordinator {

    fun didTapAddLoadManagementSchedule(smartDevice: SmartDeviceModel)

    fun didTapNextOnLoadManagementSchedule(smartDevice: SmartDeviceModel)

    fun didTapSchedule(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel)
}
