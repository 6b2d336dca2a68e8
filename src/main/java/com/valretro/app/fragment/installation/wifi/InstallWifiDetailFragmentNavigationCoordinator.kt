/*
 * Callbacks the Wi-Fi password screen uses to return the chosen hotspot and entered password to
 * the installation flow.
 */
package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.hotspot.HotspotModel

interface InstallWifiDetailFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didEnterWifiPassword(hotspot : HotspotModel, password : String)
}
