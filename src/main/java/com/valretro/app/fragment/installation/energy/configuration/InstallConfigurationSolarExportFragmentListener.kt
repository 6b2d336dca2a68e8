/*
 * Adds the solar export continue callback to the shared flow navigation coordinator; the value is
 * nullable since the fragment forwards selected without checking it.
 */
package com.valretro.app.fragment.installation.energy.configuration

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel

/**
 *  <p><b>InstallConfigurationSolarExportFragmentListener</b> interface providing all available callbacks.</p>
 */
interface InstallConfigurationSolarExportFragmentListener : BaseInstallationFlowNavigationCoordinator {

    fun onContinue(solarExport: InstallConfigurationSolarExportEnumModel?)
}
