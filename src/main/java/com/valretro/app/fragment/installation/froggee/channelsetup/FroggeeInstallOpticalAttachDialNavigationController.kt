/*
 * Declares the callback that the optical attach dial step calls when the user continues, passing
 * its channel setup, which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallOpticalAttachDialNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnOpticalAttachDial(
            channelSetup: FroggeeChannel?
    )
}
