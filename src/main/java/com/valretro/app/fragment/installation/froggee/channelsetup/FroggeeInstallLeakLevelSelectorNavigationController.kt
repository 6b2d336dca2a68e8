/*
 * Callback through which a leak level screen reports the configured, possibly null, channel.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallLeakLevelSelectorNavigationController {

    fun didSelectLeakLevel(channelSetup: FroggeeChannel?)

}
