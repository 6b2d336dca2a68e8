/*
 * Declares the callback the magnetic sensor step uses on continue; the channel may be null, so
 * implementations must handle that.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.fragment.installation.froggee.intro.BaseFroggeeInstallFlowNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel

interface FroggeeInstallMagneticSensorNavigationController : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnMagneticSensor(channelSetup: FroggeeChannel?)
}
