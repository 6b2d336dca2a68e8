/*
 * Navigation callback the manufacturer screen calls on continue. It hands over the creation model,
 * with the manufacturer filled in wherever a matching property exists.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCreationModel

interface HomeControlAddSmartDeviceWithSwitchManufacturerFragmentNavigationCoordinator: BaseHomeControlAddCoordinatorNavigationCoordinator {

    fun didTapNextOnAddSmartDeviceWithSwitchManufacturer(smartDeviceCreation: SmartDeviceCreationModel)
}
