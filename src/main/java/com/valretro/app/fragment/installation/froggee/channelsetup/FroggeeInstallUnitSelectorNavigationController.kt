/*
 * Callback the unit selector uses to pass on the channel, which may be null.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallUnitSelectorNavigationController {
    fun didSelectUnit(channelSetup: FroggeeChannel?)
}
