package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.FourGRegistrationStatusModel

interface InstallWifiConfigureDataFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * Called from the error view to go back to the light check.
     */
    fun onGotoLightEmitting()

    /**
     * Called on continue once the device took the network settings.
     */
    fun didInstallConfigureData(macAddress: String?, fourGRegistrationStatus: FourGRegistrationStatusModel?)
}
