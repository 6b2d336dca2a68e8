/*
 * Adds the navigation step from Wi-Fi details to connecting, given a hotspot id and password.
 */
package com.valretro.app.fragment.installation.energy.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallWifiDetailFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    fun onGotoConnecting(hotspotId: String, password: String)
}
