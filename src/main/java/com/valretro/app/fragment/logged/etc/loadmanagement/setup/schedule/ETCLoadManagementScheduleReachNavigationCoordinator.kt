/*
 * Declares the callback the reach step calls on continue, handing over the device and the schedule
 * with its updated minimum driving range, alongside the base setup navigation contract.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule

import com.valretro.app.fragment.logged.etc.loadmanagement.setup.BaseETCLoadManagementSetupNavigationCoordinator
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementScheduleReachNavigationCoordinator : BaseETCLoadManagementSetupNavigationCoordinator {
    fun didEnterReachForSchedule(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel)
}
