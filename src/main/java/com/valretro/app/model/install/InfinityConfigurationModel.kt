/*
 * Pairs a phase type with its list of measurements, and toString prints both through their own
 * string forms.
 */
package com.valretro.app.model.install

import java.io.Serializable

class InfinityConfigurationModel(
    var phaseType: InfinityPhaseTypeEnumModel? = null,
    var measurements: List<InfinityMeasurementModel>? = null
) : Serializable {
    override fun toString(): String {
        return "InfinityConfigurationModel(phaseType=$phaseType, measurements=$measurements)"
    }
}
