/*
 * Declares a single callback that receives the possibly null channel once a decimal choice is
 * made.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallDecimalSelectorNavigationController {
    fun didSelectDecimal(
        channelSetup: FroggeeChannel?
    )
}
