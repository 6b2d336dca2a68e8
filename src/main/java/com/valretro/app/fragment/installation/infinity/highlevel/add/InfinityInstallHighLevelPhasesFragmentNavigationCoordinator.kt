/*
 * Navigation contract for the phase-count step: besides the base installation-flow callbacks, it
 * receives the measurement once a phase count is chosen.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelPhasesFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectNumberOfPhases(measurement: InfinityHighLevelMeasurementModel)
}
