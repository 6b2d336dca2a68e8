/*
 * Navigation steps the timing fragment asks its coordinator to perform.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule

import com.valretro.app.fragment.logged.etc.loadmanagement.setup.BaseETCLoadManagementSetupNavigationCoordinator
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementScheduleTimingNavigationCoordinator : BaseETCLoadManagementSetupNavigationCoordinator {
    /**
     * Called when the user continues with the chosen timing.
     */
    fun didSetupScheduleTiming(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel)
    /**
     * Nullable values allow opening the picker with no time preset.
     */
    fun showSelectTimeBottomSheet(hours: Int?, minutes: Int?)
}
