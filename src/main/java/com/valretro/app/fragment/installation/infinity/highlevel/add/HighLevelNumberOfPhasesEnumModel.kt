/*
 * Lists the phase counts from one to three that a high-level installation can offer, each with its
 * own title string, and chooses which counts a supply phase type allows.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

enum class HighLevelNumberOfPhasesEnumModel(var value: Int, override var title: String? = null, override var iconResId: Int? = null, override val imageResId: Int? = null, override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface {
    // ONE PHASE
    ONE(1) {
        override var titleResId: Int? = R.string.infinity_high_level_number_phases_1
    },

    // TWO PHASES
    TWO(2) {
        override var titleResId: Int? = R.string.infinity_high_level_number_phases_2
    },

    // THREE PHASES
    THREE(3) {
        override var titleResId: Int? = R.string.infinity_high_level_number_phases_3
    };

    companion object {
        /**
         * Returns the counts in ascending order, up to the supply's phases: THREE_STAR or
         * THREE_DELTA gives ONE, TWO, THREE; TWO gives ONE, TWO; any other type gives only ONE.
         */
        fun allValuesForPhaseType(phaseType: InfinityPhaseTypeEnumModel): Array<HighLevelNumberOfPhasesEnumModel> {
            return when (phaseType) {
                InfinityPhaseTypeEnumModel.THREE_STAR,
                InfinityPhaseTypeEnumModel.THREE_DELTA -> {
                    arrayOf(ONE, TWO, THREE)
                }
                InfinityPhaseTypeEnumModel.TWO -> {
                    arrayOf(ONE, TWO)
                }
                else -> {
                    arrayOf(ONE)
                }
            }
        }
    }
}
