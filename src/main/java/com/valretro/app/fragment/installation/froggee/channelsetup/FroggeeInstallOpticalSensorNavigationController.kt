/*
 * Declares the callback the optical sensor step uses to move forward, added to the shared Froggee
 * flow coordinator contract.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallOpticalSensorNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnOpticalSensor(channelSetup: FroggeeChannel?)
}
