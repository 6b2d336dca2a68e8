/*
 * Sends the user back to the froggee information screen.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

interface FroggeeTestConnectionNavigationCoordinator {

    fun onGotoBackToFroggeeInformation()
}
