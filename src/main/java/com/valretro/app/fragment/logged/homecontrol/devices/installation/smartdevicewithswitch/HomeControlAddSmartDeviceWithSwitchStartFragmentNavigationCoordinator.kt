/*
 * Declares the callback the start fragment calls when the user continues, handing over the device
 * being created; it extends the base add-flow coordinator contract.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCreationModel

interface HomeControlAddSmartDeviceWithSwitchStartFragmentNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didTapNextOnAddSmartDeviceWithSwitchStart(smartDeviceCreation: SmartDeviceCreationModel)
}
