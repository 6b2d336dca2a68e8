/*
 * Callback the output-type screen sends its coordinator, which also takes on the home-control add
 * and installation flow contracts.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface AddOutputModuleTypeFragmentNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator, BaseInstallationFlowNavigationCoordinator {
  /**
   * Receives the device and a control model whose channels hold the chosen output types.
   */
  fun didSelectOutputModuleType(device: DeviceModel, control: OutputModuleControlModel)
}
