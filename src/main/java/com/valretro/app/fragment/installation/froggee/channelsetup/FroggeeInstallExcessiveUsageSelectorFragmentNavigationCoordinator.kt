/*
 * Callback the excessive-usage selector uses to pass the updated channel onward.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallExcessiveUsageSelectorFragmentNavigationCoordinator {
    fun didSelectExcessiveUsage(channelSetup: FroggeeChannel?)
}
