/*
 * A navigation callback for the phase check fragment, adding to the base installation flow
 * coordinator the step taken once the user confirms a phase.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel

interface InfinityInstallPhaseCheckFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    /**
     * The fragment calls this with measurement's phase already set to the user's choice.
     */
    fun didTapNextOnPhaseCheckFragment(measurement: InfinityMeasurementModel, infinityConfig: InfinityConfigurationModel)
}
