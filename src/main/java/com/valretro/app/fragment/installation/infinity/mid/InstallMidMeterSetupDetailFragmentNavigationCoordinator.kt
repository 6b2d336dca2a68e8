/*
 * A navigation contract for this step that adds nothing to the base installation-flow contract.
 */
package com.valretro.app.fragment.installation.infinity.mid

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallMidMeterSetupDetailFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator
