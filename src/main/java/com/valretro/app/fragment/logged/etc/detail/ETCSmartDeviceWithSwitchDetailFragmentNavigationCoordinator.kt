/*
 * Navigation hooks the switch-device detail screen calls to return to the smart devices overview
 * or to open operating-window management for a device.
 */
package com.valretro.app.fragment.logged.etc.detail

import com.valretro.app.fragment.base.BaseGraphValretroFragmentNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceModel

interface ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator : BaseGraphValretroFragmentNavigationCoordinator {
    fun onGoBackToSmartDevicesOverview()
    fun didTapManageOperatingWindows(smartDevice: SmartDeviceModel)
}
