/*
 * A two-state leak option where LOW carries 1 hour and NONE carries no hours. A lookup turns a
 * stored hour count back into one of the two states.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallLeakLevelEnumModel(
    val hours: Int? = null,
    override var title: String? = null,
    override var iconResId: Int? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    NONE {
        override var titleResId: Int? = R.string.froggee_install_leak_level_option_disabled
    },
    LOW(1) {
        override var titleResId: Int? = R.string.froggee_install_leak_level_option_enabled
    };

    abstract override var titleResId: Int?

    companion object {
        // Null or 0 gives NONE, and any other value gives LOW, including 24 or negative numbers.
        // The mapping therefore does not keep the original hour count.
        fun getFroggeeLeakLevelEnumByHours(hours: Int?): FroggeeInstallLeakLevelEnumModel {
            return when(hours) {
                null, 0 -> NONE
                else -> LOW
            }
        }
    }
}
