/*
 * Declares the one navigation step this screen adds to the shared Froggee flow: moving on with the
 * chosen channel, which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallOpticalFastestDialNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnOpticalFastestDial(
        channelSetup: FroggeeChannel?
    )
}
