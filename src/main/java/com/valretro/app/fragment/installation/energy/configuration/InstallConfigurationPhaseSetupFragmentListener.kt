/*
 * Adds the phase setup callback to the shared flow navigation coordinator; the phase is nullable
 * because the fragment forwards its selected field as it stands.
 */
package com.valretro.app.fragment.installation.energy.configuration

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel

/**
 *  <p><b>InstallConfigurationPhaseSetupFragmentListener</b> interface providing all available callbacks.</p>
 */
interface InstallConfigurationPhaseSetupFragmentListener : BaseInstallationFlowNavigationCoordinator {

    fun didSelectPhaseSetup(phase: InstallConfigurationPhaseSetupEnumModel?)
}
