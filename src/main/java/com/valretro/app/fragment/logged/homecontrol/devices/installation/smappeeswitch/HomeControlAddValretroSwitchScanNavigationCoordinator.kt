/*
 * Lets the scan step advance to learning, handing over the switch model with its serial number
 * set.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.model.homecontrol.PlugModel

interface HomeControlAddValretroSwitchScanNavigationCoordinator : BaseHomeControlAddValretroSwitchNavigationCoordinator {
    fun onGotoLearn(valretroSwitch: PlugModel)
}
