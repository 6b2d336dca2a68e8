/*
 * Declares the callback for the gas/water selection step, which passes the channel setup (possibly
 * null), on top of the base install-flow navigation contract.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallGasWaterSelectNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun onFroggeeGasWaterSelected(channelSetup: FroggeeChannel?)
}
