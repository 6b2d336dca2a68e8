/*
 * Navigation contract for the channel naming step: the shared install-flow coordinator plus one
 * callback that receives the named, possibly null, channel.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallChannelNameFragmentNavigationCoordinator: BaseFroggeeInstallFlowNavigationCoordinator {
    fun didEnterName(channelSetup: FroggeeChannel?)
}
