/*
 * Navigation callback for returning from the battery status screen to device information.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

interface FroggeeBatteryStatusNavigationCoordinator {
    fun onGotoBackToFroggeeInformation()
}
