/*
 * Describes the two physical inputs, each with a title, icon and image resource, plus an UNKNOWN
 * constant with no resources. Each constant also maps to an input number.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallInputEnumModel(
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    INPUT_1 {
        override var titleResId: Int? = R.string.froggee_install_input_selector_input_one
        override var iconResId: Int? = R.drawable.ic_froggee_input1
        override val imageResId: Int? = R.drawable.img_froggee_input1
    },
    INPUT_2 {
        override var titleResId: Int? = R.string.froggee_install_input_selector_input_two
        override var iconResId: Int? = R.drawable.ic_froggee_input2
        override val imageResId: Int? = R.drawable.img_froggee_input2
    },
    UNKNOWN {
        override var titleResId: Int? = null
        override var iconResId: Int? = null
        override val imageResId: Int? = null
    };

    abstract override var titleResId : Int?
    abstract override var iconResId : Int?
    abstract override val imageResId : Int?

    val number: Int
        get() = when(this) {
            INPUT_1 -> 1
            INPUT_2 -> 2
            else -> 0
        }

    companion object {
        /**
         * Holds only INPUT_1 and INPUT_2, so UNKNOWN cannot be chosen from this list.
         */
        fun allValues(): Array<FroggeeInstallInputEnumModel> {
            return arrayOf(INPUT_1, INPUT_2)
        }
    }
}
