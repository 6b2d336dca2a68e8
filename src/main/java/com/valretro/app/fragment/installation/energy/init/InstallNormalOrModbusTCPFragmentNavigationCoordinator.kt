/*
 * A navigation callback through which the installation-mode step hands the updated device onward,
 * alongside the base flow navigation such as cancel.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallNormalOrModbusTCPFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    fun didTapNormalOrModbusTCPInstallation(device: DeviceModel)
}
