package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

/**
 * The available coordinator use cases
 */
interface InfinityChannelConfigSensorDetailFragmentNavigationCoordinator {

    /**
     * Go to select CT type
     */
    fun onGotoSelectCtType()

    /**
     * Go to select phase
     */
    fun onGotoSelectInfinityMeasurementPhase(
        phaseType: InfinityPhaseTypeEnumModel, currentValue: InfinityMeasurementPhaseEnumModel
    )

    /**
     * Did reset a sensor
     */
    fun didResetSensor()
}
