/*
 * Adds to the base installation flow navigation contract a callback that receives the device when
 * the connect-cables step continues.
 */
package com.valretro.app.fragment.installation.p1s1module

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface P1S1ModuleConnectCablesFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnConnectCablesFragment(device: DeviceModel)
}
