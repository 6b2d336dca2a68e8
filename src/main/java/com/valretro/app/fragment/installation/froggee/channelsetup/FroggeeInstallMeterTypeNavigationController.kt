/*
 * Navigation contract for the meter-type step; it adds a meter-type callback to the shared Froggee
 * install flow contract.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallMeterTypeNavigationController: BaseFroggeeInstallFlowNavigationCoordinator {

    fun onFroggeeMeterTypeSelected(channelSetup: FroggeeChannel?)

}
