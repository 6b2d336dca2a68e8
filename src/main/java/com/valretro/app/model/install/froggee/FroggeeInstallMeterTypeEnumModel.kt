/*
 * Offers two meter reading styles, numeric and dials, each with its own title, icon and image
 * resource. Title and tint start as null from the constructor, and there is no unknown constant.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallMeterTypeEnumModel(
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    NUMERIC {
        override var titleResId: Int? = R.string.froggee_install_meter_type_numeric
        override var iconResId: Int? = R.drawable.ic_froggee_numeric
        override val imageResId: Int? = R.drawable.img_froggee_numeric
    },
    DIALS {
        override var titleResId: Int? = R.string.froggee_install_meter_type_dials
        override var iconResId: Int? = R.drawable.ic_froggee_dials
        override val imageResId: Int? = R.drawable.img_froggee_dials
    };

    abstract override var titleResId : Int?
    abstract override var iconResId : Int?
    abstract override val imageResId : Int?
}
