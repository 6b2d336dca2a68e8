/*
 * Callback through which the fragment hands a Continue tap and its channel onward.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallStopConsumptionNavigationCoordinator {
    fun didTapNextOnStopConsumption(channelSetup: FroggeeChannel?)
}
