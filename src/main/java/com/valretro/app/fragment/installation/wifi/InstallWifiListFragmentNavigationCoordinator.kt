/*
 * Callbacks the Wi-Fi list hands back to its host: a chosen hotspot or a rescan request.
 */
package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.hotspot.HotspotModel

interface InstallWifiListFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectWifiConfiguration(hotspot: HotspotModel)

    fun rescanWifiNetworks()
}
