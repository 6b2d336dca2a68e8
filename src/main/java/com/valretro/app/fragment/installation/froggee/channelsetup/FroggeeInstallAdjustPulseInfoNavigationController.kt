/*
 * Declares the callback that the adjust pulse info screen calls on continue, passing the channel
 * being set up, which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallAdjustPulseInfoNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnAdjustPulseInfo(channelSetup: FroggeeChannel?)
}
