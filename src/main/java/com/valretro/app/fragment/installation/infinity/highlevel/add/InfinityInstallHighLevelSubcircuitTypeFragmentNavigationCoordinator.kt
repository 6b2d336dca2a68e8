/*
 * Adds a callback that the circuit-type step uses to pass on the updated measurement, alongside
 * the shared installation-flow navigation contract.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelSubcircuitTypeFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didSelectCircuitType(measurement: InfinityHighLevelMeasurementModel)
}
