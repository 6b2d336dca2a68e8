/*
 * Adds the solar panel continue callback to the shared flow navigation coordinator; the parameter
 * is nullable because the fragment forwards selected unchecked.
 */
package com.valretro.app.fragment.installation.energy.configuration

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InstallConfigurationSolarPanelEnumModel

/**
 *  <p><b>InstallConfigurationSolarPanelFragmentListener</b> interface providing all available callbacks.</p>
 */
interface InstallConfigurationSolarPanelFragmentListener : BaseInstallationFlowNavigationCoordinator {

    fun onContinue(solarPanel: InstallConfigurationSolarPanelEnumModel?)
}
