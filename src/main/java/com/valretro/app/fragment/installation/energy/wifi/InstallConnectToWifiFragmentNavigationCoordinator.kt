/*
 * Adds one step to the base installation navigation: moving on to choosing a Wi‑Fi network.
 */
package com.valretro.app.fragment.installation.energy.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallConnectToWifiFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun onGotoSelectWifi()
}
