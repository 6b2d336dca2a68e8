/*
 * Navigation callback for the antenna step: it receives the chosen antenna on continue, and
 * onCancel comes from the base coordinator.
 */
package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel

interface InstallSelectWifiAntennaFragmentListener : BaseInstallationFlowNavigationCoordinator {
    fun didSelectWifiAntenna(wifiAntenna: InstallationWifiAntennaEnumModel)
}
