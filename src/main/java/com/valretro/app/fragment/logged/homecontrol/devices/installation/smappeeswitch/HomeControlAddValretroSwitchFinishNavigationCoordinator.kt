/*
 * Navigation for the last step. onFinish runs after the switch is created successfully.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

interface HomeControlAddValretroSwitchFinishNavigationCoordinator :
        BaseHomeControlAddValretroSwitchNavigationCoordinator {

    fun onFinish()
}
