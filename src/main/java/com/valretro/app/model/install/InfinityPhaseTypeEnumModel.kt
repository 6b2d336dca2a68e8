/*
 * Lists the wiring options with a title resource and a phase count. THREE_STAR and THREE_DELTA
 * both count three phases but remain separate values.
 */
package com.valretro.app.model.install

import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

enum class InfinityPhaseTypeEnumModel(
    @StringRes val displayName: Int,
    val numberOfPhases: Int
) : Serializable {
    ONE(R.string.infinity_phase_type_one, 1),
    TWO(R.string.infinity_phase_type_two, 2),
    THREE_STAR(R.string.infinity_phase_type_three_star, 3),
    THREE_DELTA(R.string.infinity_phase_type_three_delta, 3)
}
