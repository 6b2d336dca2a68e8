/*
 * Navigation callback for leaving the froggee MAC update screen.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

interface FroggeeUpdateMacFragmentNavigationCoordinator {

    fun onGoBackFromFroggeeUpdateMac()
}
