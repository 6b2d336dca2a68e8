package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallSetupWifiAntennaFragmentListener : BaseInstallationFlowNavigationCoordinator {
    /**
     * Called on continue; true when the device reported that its external antenna setting
     * changed.
     */
    fun didSetupWifiAntenna(hasChangedExternalAntenna: Boolean)
}
