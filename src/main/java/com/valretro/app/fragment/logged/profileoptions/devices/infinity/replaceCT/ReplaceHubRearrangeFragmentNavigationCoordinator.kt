/*
 * Adds one callback to the base installation-flow navigation, which moves past the hub rearrange
 * step with a device and serial number.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface ReplaceHubRearrangeFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
  fun didTapNextOnHubRearrangeFragment(device: DeviceModel, serialNumber: String)
}
