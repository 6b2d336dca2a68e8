/*
 * Navigation callbacks for the Wi-Fi list step, adding hotspot selection to the base installation
 * flow callbacks.
 */
package com.valretro.app.fragment.installation.energy.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.hotspot.HotspotModel

interface InstallWifiListFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun onSelectWifi(hotspot: HotspotModel)
}
