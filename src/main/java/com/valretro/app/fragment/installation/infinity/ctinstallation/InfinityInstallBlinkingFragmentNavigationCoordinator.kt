package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinitySensorModel

/**
 * Continue is enabled only after blinking starts, so this call normally follows a successful
 * blinking request.
 */
interface InfinityInstallBlinkingFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    /**
     * Called when the user taps the next button for the clamp install blinking fragment.
     *
     * @param sensor  the Infinity Sensor associated while activating blinking.
     * @param infinityConfig  the infinity configuration of the install flow.
     */
    fun didTapNextOnCTInstallBlinkingFragment(sensor: InfinitySensorModel, infinityConfig: InfinityConfigurationModel)
}
