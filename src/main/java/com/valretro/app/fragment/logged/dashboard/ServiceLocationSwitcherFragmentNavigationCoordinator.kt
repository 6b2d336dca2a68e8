/*
 * Navigation callbacks that the location switcher fragment makes to its coordinator.
 */
package com.valretro.app.fragment.logged.dashboard

interface ServiceLocationSwitcherFragmentNavigationCoordinator {
    fun dismissLocationSwitcher(hasDevices: Boolean)
    fun didTapAddServiceLocation()
}
