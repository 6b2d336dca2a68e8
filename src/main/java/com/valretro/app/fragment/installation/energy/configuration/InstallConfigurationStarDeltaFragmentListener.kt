/*
 * Adds one callback to the base navigation coordinator that receives a star-delta value, which may
 * be null.
 */
package com.valretro.app.fragment.installation.energy.configuration

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel

interface InstallConfigurationStarDeltaFragmentListener : BaseInstallationFlowNavigationCoordinator {
    fun onContinue(startDelta: InstallConfigurationStarDeltaEnumModel?)
}
