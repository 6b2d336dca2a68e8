/*
 * Navigation contract for the scan screen, adding a device-tap callback to the inherited
 * home-control add navigation methods.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InfinityScanDevicesFragmentNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didTapInfinityDevice(device: DeviceModel)
}
