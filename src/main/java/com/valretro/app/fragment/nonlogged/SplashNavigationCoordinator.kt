/*
 * Declares the three destinations a splash screen can route to once startup finishes.
 */
package com.valretro.app.fragment.nonlogged

import com.valretro.app.coordinator.base.CoordinatorData

interface SplashNavigationCoordinator {
    fun onGotoCloudDown()
    fun onGotoLogged(hasDevices: Boolean, coordinatorData: CoordinatorData? = null)
    fun onGotoWelcome()
}
