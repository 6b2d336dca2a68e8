/*
 * Callback the hotspot connection step uses to report success, passing the step variant it was
 * shown in.
 */
package com.valretro.app.fragment.installation.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallConnectToHotspotFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didConnectToValretroHotspot(state: InstallConnectToHotspotFragmentState)
}
