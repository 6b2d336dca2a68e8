/*
 * Callbacks the Wi-Fi switcher step uses to report success or failure within the installation
 * flow.
 */
package com.valretro.app.fragment.installation.energy.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallWifiSwitcherFragmentListener : BaseInstallationFlowNavigationCoordinator {
    fun onGotoSuccess()
    fun onGotoFail()
}
