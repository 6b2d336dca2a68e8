/*
 * Navigation actions: starting setup with an optional device, or opening a single device.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementNavigationCoordinator {
    fun didTapStartSetupForLoadManagement(smartDevice: SmartDeviceModel?)
    fun didTapSmartDevice(smartDevice: SmartDeviceModel)
}
