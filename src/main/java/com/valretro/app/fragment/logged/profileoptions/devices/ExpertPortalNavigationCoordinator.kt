package com.valretro.app.fragment.logged.profileoptions.devices

/**
 * MyValretroDevicesCoordinator implements this for ExpertPortalFragment.
 */
interface ExpertPortalNavigationCoordinator {
    fun onGotoWebsite(url: String)
}
