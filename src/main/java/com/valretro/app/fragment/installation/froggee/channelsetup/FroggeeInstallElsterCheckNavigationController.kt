/*
 * Declares the yes and no callbacks for the Elster check screen's buttons, each taking a channel
 * setup that may be null, on top of the base flow contract.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallElsterCheckNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapYesOnElsterCheck(channelSetup: FroggeeChannel?)
    fun didTapNoOnElsterCheck(channelSetup: FroggeeChannel?)
}
