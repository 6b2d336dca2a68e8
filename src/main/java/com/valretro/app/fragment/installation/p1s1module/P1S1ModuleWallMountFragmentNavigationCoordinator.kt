/*
 * Extends the base installation flow navigation contract with a callback that receives the device
 * when the wall-mount step continues.
 */
package com.valretro.app.fragment.installation.p1s1module

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface P1S1ModuleWallMountFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnWallMountFragment(device: DeviceModel)
}
