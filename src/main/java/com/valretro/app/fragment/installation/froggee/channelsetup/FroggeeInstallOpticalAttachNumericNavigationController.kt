/*
 * Declares the callback that the numeric optical attach fragment calls on each continue tap,
 * passing its channel setup, which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallOpticalAttachNumericNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnOpticalAttachNumeric(
            channelSetup: FroggeeChannel?
    )
}
