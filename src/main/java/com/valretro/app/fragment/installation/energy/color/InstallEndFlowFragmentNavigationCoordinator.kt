/*
 * Navigation callbacks the end-flow fragment invokes: Wi-Fi installation, and Wi-Fi activation
 * with an optional MAC address.
 */
package com.valretro.app.fragment.installation.energy.color

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallEndFlowFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun onGotoWifiInstallation()
    fun onGotoWifiActivation(macAddress: String? = null)
}
