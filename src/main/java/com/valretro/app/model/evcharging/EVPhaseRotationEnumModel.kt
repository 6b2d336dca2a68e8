/*
 * Lists the six orderings of three phases as selectable options, each titled by its order. The
 * companion lookup maps a phase list back to that title. Three phases must match an ordering
 * exactly. Two phases match the first ordering whose first two phases agree. Any other length
 * gives null.
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel

enum class EVPhaseRotationEnumModel(override var title: String?, val phases: List<InfinityMeasurementPhaseEnumModel>, override var titleResId: Int? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null) : SelectEnumModelInterface {
    L1_L2_L3("L1-L2-L3", listOf(InfinityMeasurementPhaseEnumModel.PHASEA, InfinityMeasurementPhaseEnumModel.PHASEB, InfinityMeasurementPhaseEnumModel.PHASEC)),
    L1_L3_L2("L1-L3-L2", listOf(InfinityMeasurementPhaseEnumModel.PHASEA, InfinityMeasurementPhaseEnumModel.PHASEC, InfinityMeasurementPhaseEnumModel.PHASEB)),
    L2_L1_L3("L2-L1-L3", listOf(InfinityMeasurementPhaseEnumModel.PHASEB, InfinityMeasurementPhaseEnumModel.PHASEA, InfinityMeasurementPhaseEnumModel.PHASEC)),
    L2_L3_L1("L2-L3-L1", listOf(InfinityMeasurementPhaseEnumModel.PHASEB, InfinityMeasurementPhaseEnumModel.PHASEC, InfinityMeasurementPhaseEnumModel.PHASEA)),
    L3_L1_L2("L3-L1-L2", listOf(InfinityMeasurementPhaseEnumModel.PHASEC, InfinityMeasurementPhaseEnumModel.PHASEA, InfinityMeasurementPhaseEnumModel.PHASEB)),
    L3_L2_L1("L3-L2-L1", listOf(InfinityMeasurementPhaseEnumModel.PHASEC, InfinityMeasurementPhaseEnumModel.PHASEB, InfinityMeasurementPhaseEnumModel.PHASEA)),;

    companion object {
        fun getNameOfPhases(phases: List<InfinityMeasurementPhaseEnumModel>): String? {
            return when (phases.size) {
                2 -> {
                    // Two distinct phases fix the third, so only one ordering fits. For example,
                    // [PHASEB, PHASEA] finds L2_L1_L3 and returns "L2-L1-L3".
                    values().firstOrNull { it.phases.first() == phases.first() && it.phases[1] == phases[1] }?.title
                }

                3 -> {
                    // List equality compares elements in order, so [PHASEC, PHASEA, PHASEB] yields
                    // "L3-L1-L2", while a list with a repeated phase matches nothing and yields
                    // null.
                    values().firstOrNull { it.phases == phases }?.title
                }

                else -> {
                    // Empty, single-phase and longer lists have no ordering title.
                    null
                }
            }
        }
    }
}
