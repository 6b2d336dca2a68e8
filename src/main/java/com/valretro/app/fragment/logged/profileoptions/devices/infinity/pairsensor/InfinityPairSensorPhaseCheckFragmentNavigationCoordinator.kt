/*
 * Callback the phase-check fragment invokes on continue, passing its updated measurement, on top
 * of the base installation navigation.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityMeasurementModel

interface InfinityPairSensorPhaseCheckFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnPhaseCheckFragment(measurement: InfinityMeasurementModel)
}
