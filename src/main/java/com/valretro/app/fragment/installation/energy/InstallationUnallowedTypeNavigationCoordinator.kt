/*
 * Adds a continue action that receives the device on top of the base installation flow navigation.
 */
package com.valretro.app.fragment.installation.energy

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallationUnallowedTypeNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnUnallowedTypeFragment(device: DeviceModel)
}
