package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallWifiActivatingFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * Called on continue, which is only enabled once the installation is activated.
     */
    fun onGotoSuccess()
}
