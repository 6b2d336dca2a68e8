/*
 * Callbacks the select-output screen sends to its coordinator: a chosen output module, or a
 * request to scan for devices.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface AddOutputModuleSelectOutputFragmentNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator {
  fun didSelectOutputModule(device: DeviceModel)
  fun didTapScanForDevices(devices: List<DeviceModel>)
}
