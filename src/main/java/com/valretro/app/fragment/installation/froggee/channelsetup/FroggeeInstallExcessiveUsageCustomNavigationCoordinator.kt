/*
 * Callback the custom excessive-usage screen uses to pass on the channel once a value is entered.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallExcessiveUsageCustomNavigationCoordinator {
    fun didEnterCustomExcessiveUsage(channelSetup: FroggeeChannel?)
}
