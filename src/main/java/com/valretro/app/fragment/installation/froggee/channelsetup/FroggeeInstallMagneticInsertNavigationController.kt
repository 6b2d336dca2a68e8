/*
 * Declares the callback the magnetic insert step calls when its next button is tapped, passing the
 * configured channel.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallMagneticInsertNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnMagneticInsert(channelSetup: FroggeeChannel)
}
