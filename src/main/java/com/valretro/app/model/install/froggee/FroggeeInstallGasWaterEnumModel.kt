/*
 * Lists the gas and water choices, each with its own title, icon and image resources. UNKNOWN has
 * null for every resource and is left out of the selectable list.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallGasWaterEnumModel(
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    GAS {
        override var titleResId: Int? = R.string.froggee_install_gas_water_selector_gas
        override var iconResId: Int? = R.drawable.ic_gas
        override val imageResId: Int? = R.drawable.img_froggee_gas
    },
    WATER {
        override var titleResId: Int? = R.string.froggee_install_gas_water_selector_water
        override var iconResId: Int? = R.drawable.ic_water
        override val imageResId: Int? = R.drawable.img_froggee_water
    },
    UNKNOWN {
        override var titleResId: Int? = null
        override var iconResId: Int? = null
        override val imageResId: Int? = null
    };

    abstract override var titleResId : Int?
    abstract override var iconResId : Int?
    abstract override val imageResId : Int?

    companion object {
        // Builds a new array holding only GAS and WATER, so UNKNOWN is never offered as a choice.
        fun allValues(): Array<FroggeeInstallGasWaterEnumModel> {
            return arrayOf(GAS, WATER)
        }
    }
}
