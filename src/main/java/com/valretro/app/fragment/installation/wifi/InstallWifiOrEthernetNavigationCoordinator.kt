/*
 * Callback the fragment calls on continue, with the device whose connection mode is already set.
 */
package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallWifiOrEthernetNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapWifiOrEthernet(device: DeviceModel)
}
