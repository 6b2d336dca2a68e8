package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

/**
 * The channel config callbacks
 */
interface InfinityChannelConfigListener {
    /**
     * The user tapped on add high-level measurement card
     */
    fun didTapAddHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel)

    /**
     * The user has tapped on a high-level measurement card
     */
    fun didTapHighLevelMeasurement(
        highLevelConfig: InfinityHighLevelConfigurationModel,
        highLevelMeasurement: InfinityHighLevelMeasurementModel,
        phaseType: InfinityPhaseTypeEnumModel?
    )

    /**
     * Takes no arguments, so the implementer must already hold whatever configuration this call
     * completes.
     */
    fun completeConfiguration()
}
