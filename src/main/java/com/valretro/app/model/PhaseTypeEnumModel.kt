/*
 * Phase types carrying an ordi JSON code and optional display data for SelectEnumModelInterface.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

enum class PhaseTypeEnumModel(
        val ordi: Int,
        override var titleResId: Int? = null,
        override var title: String? = null,
        override var iconResId: Int? = null,
        override var tintColorResId: Int? = null
) : SelectEnumModelInterface {

    /**
     * Also the fallback for unmatched codes; each ordi sits one below the Kotlin ordinal.
     */
    UNDEFINED(-1),

    PHASE1(0, R.string.channel_configuration_detail_phase_type_1),

    PHASE2(1, R.string.channel_configuration_detail_phase_type_2),

    PHASE3(2, R.string.channel_configuration_detail_phase_type_3)

}
