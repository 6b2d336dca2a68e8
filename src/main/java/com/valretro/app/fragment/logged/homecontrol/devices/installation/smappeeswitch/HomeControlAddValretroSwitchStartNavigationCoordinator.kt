/*
 * Navigation callback for leaving the switch start step toward naming.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

interface HomeControlAddValretroSwitchStartNavigationCoordinator : BaseHomeControlAddValretroSwitchNavigationCoordinator {
    fun onGotoName()
}
