/*
 * Lists the decimal-place choices for a Froggee channel, each with its own title string resource
 * and a pulses-per-unit factor. The factor grows tenfold per step, from 0.1 for ZERO to 1000.0 for
 * FOUR. FroggeeChannel.decimalsFromPulsesPerUnit maps these factors back to entries.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallDecimalEnumModel(
    override var title: String? = null,
    override var iconResId: Int? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {

    ZERO() {
        override var titleResId: Int? = R.string.froggee_install_decimal_option_zero
    },
    ONE() {
        override var titleResId: Int? = R.string.froggee_install_decimal_option_one
    },
    TWO() {
        override var titleResId: Int? = R.string.froggee_install_decimal_option_two
    },
    THREE() {
        override var titleResId: Int? = R.string.froggee_install_decimal_option_three
    },
    FOUR() {
        override var titleResId: Int? = R.string.froggee_install_decimal_option_four
    };

    /**
     * The when is an exhaustive expression over this, so an entry added without a factor fails to
     * compile. For example, THREE gives 100.0.
     */
    fun getPulsesPerUnit(): Double {
        return when (this) {
            ZERO -> 0.1
            ONE -> 1.0
            TWO -> 10.0
            THREE -> 100.0
            FOUR -> 1000.0
        }
    }
}
