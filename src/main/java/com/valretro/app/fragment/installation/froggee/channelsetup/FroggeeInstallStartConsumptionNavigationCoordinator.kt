/*
 * Navigation contract for the start-consumption step, extending the base Froggee flow coordinator
 * with a continue-tap handler that receives a possibly null channel setup.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallStartConsumptionNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnFroggeeStartConsumption(channelSetup: FroggeeChannel?)
}
