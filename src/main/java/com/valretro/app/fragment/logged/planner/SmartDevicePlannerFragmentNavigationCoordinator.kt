/*
 * Navigation actions of the planner screen; the fragment uses a DashboardCoordinator for them.
 */
package com.valretro.app.fragment.logged.planner

import com.valretro.app.model.etc.SmartDevicePlannedItemDeviceModel

interface SmartDevicePlannerFragmentNavigationCoordinator {
    fun didTapAddSmartDevice()
    fun didTapSmartDevice(device: SmartDevicePlannedItemDeviceModel)
}
