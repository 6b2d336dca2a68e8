/*
 * Where navigation goes once farm selection succeeds or fails.
 */
package com.valretro.app.fragment.nonlogged

interface FarmSelectionNavigationCoordinator {
    fun onGotoDashboard(hasDevices : Boolean)
    fun onGotoWelcome()
}
