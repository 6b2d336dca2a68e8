/*
 * Navigation contract for the blinking screen. On top of the base flow's methods, it receives the
 * sensor and measurement when the user taps continue.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinitySensorModel

/**
 * Navigation coordinator.
 *
 */
interface InfinityPairSensorBlinkingFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnCTInstallBlinkingFragment(sensor: InfinitySensorModel,
                                              measurement: InfinityMeasurementModel)
}
