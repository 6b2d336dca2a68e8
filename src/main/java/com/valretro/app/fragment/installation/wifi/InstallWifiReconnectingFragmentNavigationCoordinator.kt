/*
 * Reports a finished wifi reconnection with a possibly null MAC address, alongside the base flow
 * callbacks.
 */
package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallWifiReconnectingFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didInstallReconnectToWifi(macAddress: String?)
}
