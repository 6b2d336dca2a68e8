/*
 * Serializable holder for one installation's phase type and its mutable list of high-level
 * measurements, plus a nullable under-construction flag.
 */
package com.valretro.app.model.install

class InfinityHighLevelConfigurationModel(
        var phaseType: InfinityPhaseTypeEnumModel? = null,
        var measurements: MutableList<InfinityHighLevelMeasurementModel> = mutableListOf(),

        // is this configuration under construction?
        var underConstruction: Boolean? = null
) : java.io.Serializable {
    /**
     * Leaves underConstruction out of the printed text.
     */
    override fun toString(): String {
        return "InfinityHighLevelConfigurationModel(phaseType=$phaseType, measurements=$measurements)"
    }
}
