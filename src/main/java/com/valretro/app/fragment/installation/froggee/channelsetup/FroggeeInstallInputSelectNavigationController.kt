/*
 * Declares the callback, on top of the base Froggee install navigation contract, for moving on
 * once a channel's input has been chosen.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallInputSelectNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {


    /**
     * channelSetup may be null.
     */
    fun onFroggeeInstallInputSelected(channelSetup: FroggeeChannel?)


}
