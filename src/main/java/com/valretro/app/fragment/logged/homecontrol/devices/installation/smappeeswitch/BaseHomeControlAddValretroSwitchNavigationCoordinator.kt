/*
 * Navigation contract shared by the add-switch steps to leave the flow.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

interface BaseHomeControlAddValretroSwitchNavigationCoordinator {

    fun onCancel()
}
