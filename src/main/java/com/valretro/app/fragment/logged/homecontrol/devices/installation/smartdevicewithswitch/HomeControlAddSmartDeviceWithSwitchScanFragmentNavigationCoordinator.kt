/*
 * Adds, on top of the base add-device navigation, the step taken after the serial number has been
 * entered and stored in the model.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCreationModel

interface HomeControlAddSmartDeviceWithSwitchScanFragmentNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didTapNextOnAddSmartDeviceWithSwitchScan(smartDeviceCreation: SmartDeviceCreationModel)
}
