/*
 * Adds one callback for each reflective-surface answer to the shared Froggee install-flow
 * navigation contract, and each callback receives the channel setup, which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallReflectiveSurfaceNavigationController: BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapYesOnReflectiveSurface(channelSetup: FroggeeChannel?)

    fun didTapNoOnReflectiveSurface(channelSetup: FroggeeChannel?)
}
