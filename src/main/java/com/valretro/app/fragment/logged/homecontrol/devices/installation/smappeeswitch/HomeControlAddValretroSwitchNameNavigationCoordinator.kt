/*
 * Declares the navigation the naming step needs, which is moving on to the category step with the
 * switch.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.model.homecontrol.PlugModel

interface HomeControlAddValretroSwitchNameNavigationCoordinator : BaseHomeControlAddValretroSwitchNavigationCoordinator {

	fun onGotoCategory(valretroSwitch: PlugModel)

}
