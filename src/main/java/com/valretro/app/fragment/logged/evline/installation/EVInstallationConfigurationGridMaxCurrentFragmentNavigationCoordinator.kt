/*
 * Navigation callback fired after the grid maximum current is saved.
 */
package com.valretro.app.fragment.logged.evline.installation

interface EVInstallationConfigurationGridMaxCurrentFragmentNavigationCoordinator : BaseEVInstallationNavigationCoordinator {
    fun didSelectGridMaxCurrent()
}
