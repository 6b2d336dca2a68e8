/*
 * Declares the callback for when the pulse has been adjusted, taking the channel being set up,
 * which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallAdjustPulseNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didAdjustPulse(channelSetup: FroggeeChannel?)
}
