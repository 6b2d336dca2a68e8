/*
 * Adds a device-tap callback to the shared cancel callback; the devices fragment passes its
 * implementation to its view model.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementSetupDevicesNavigationCoordinator: BaseETCLoadManagementSetupNavigationCoordinator {

    fun didTapDevice(smartDevice: SmartDeviceModel)
}
