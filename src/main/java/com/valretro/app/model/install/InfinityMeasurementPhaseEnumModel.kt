/*
 * Defines the three phases a measurement can sit on, each with an order and its own title string,
 * and maps a phase type to the phases that apply to it.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InfinityMeasurementPhaseEnumModel(
    val order: Int,
    override var iconResId: Int? = null,
    override val imageResId: Int? = null,
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {

    /**
     * Each constant overrides titleResId itself, and the other constructor values stay at their
     * null defaults.
     */
    PHASEA(1) {
        override var titleResId: Int? = R.string.infinity_phase_1
    },
    PHASEB(2) {
        override var titleResId: Int? = R.string.infinity_phase_2
    },
    PHASEC(3) {
        override var titleResId: Int? = R.string.infinity_phase_3
    };

    companion object {
        /**
         * The when covers every phase type, so no else branch is needed. For example, TWO yields
         * PHASEA and PHASEB.
         */
        fun allValues(phaseType: InfinityPhaseTypeEnumModel): Array<InfinityMeasurementPhaseEnumModel> = when (phaseType) {
            InfinityPhaseTypeEnumModel.ONE -> arrayOf(PHASEA)
            InfinityPhaseTypeEnumModel.TWO -> arrayOf(PHASEA, PHASEB)
            InfinityPhaseTypeEnumModel.THREE_STAR, InfinityPhaseTypeEnumModel.THREE_DELTA -> arrayOf(PHASEA, PHASEB, PHASEC)
        }
    }
}
