/*
 * Adds to the base installation flow coordinator the step taken after Next on the high-level start
 * screen, which receives the device and an optional service location.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

interface InfinityInstallHighLevelStartFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnHighLevelStart(device: DeviceModel, serviceLocation: ServiceLocationModel?)
}
