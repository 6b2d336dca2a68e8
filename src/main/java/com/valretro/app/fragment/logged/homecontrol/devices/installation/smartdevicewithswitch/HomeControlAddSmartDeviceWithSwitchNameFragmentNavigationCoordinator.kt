/*
 * Declares the callback the naming fragment uses to move on with the named model; onCancel and
 * addProgress come from the base navigation coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCreationModel

interface HomeControlAddSmartDeviceWithSwitchNameFragmentNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator {

    fun didTapNextOnAddSmartDeviceWithSwitchName(smartDeviceCreation: SmartDeviceCreationModel)
}
