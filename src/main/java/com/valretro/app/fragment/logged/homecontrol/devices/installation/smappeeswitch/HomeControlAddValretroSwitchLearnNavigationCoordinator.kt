/*
 * Declares the navigation the learn step needs, which is moving on to the finish step with the
 * switch.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.model.homecontrol.PlugModel

interface HomeControlAddValretroSwitchLearnNavigationCoordinator : BaseHomeControlAddValretroSwitchNavigationCoordinator {

	fun onGotoFinish(valretroSwitch: PlugModel)

}
