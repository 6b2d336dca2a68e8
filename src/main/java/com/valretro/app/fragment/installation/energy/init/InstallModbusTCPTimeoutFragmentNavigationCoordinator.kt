/*
 * The fragment calls this after continue, passing the device with its timeout set. Cancel comes
 * from the base interface.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallModbusTCPTimeoutFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSetTimeoutForModbusTCPTimeout(device: DeviceModel)
}
