/*
 * Callback for pulses-per-unit entry, extending the base Froggee install navigation coordinator.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeIntallPulsesPerUnitNavigationController: BaseFroggeeInstallFlowNavigationCoordinator {
    /**
     * Unlike didSelectUnit, it requires a non-null channel.
     */
    fun didEnterPulsesPerUnit(channelSetup: FroggeeChannel)
}
