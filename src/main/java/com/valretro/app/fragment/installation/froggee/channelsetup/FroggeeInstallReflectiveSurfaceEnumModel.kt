/*
 * Lists the two reflective-surface choices for the Froggee install flow. Each constant supplies
 * its own title, icon and image resources, while title text and tint colour default to null
 * through the constructor.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallReflectiveSurfaceEnumModel(
        override var title: String? = null,
        override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    REFLECTIVE {
        override var titleResId: Int? = R.string.froggee_install_reflective_surface_reflective
        override var iconResId: Int? =  R.drawable.ic_froggee_reflective
        override val imageResId: Int? = R.drawable.img_froggee_reflective_surface
    },
    NOT_REFLECTIVE {
        override var titleResId: Int? =  R.string.froggee_install_reflective_surface_not_reflective
        override var iconResId: Int? = R.drawable.ic_froggee_not_reflective
        override val imageResId: Int? = R.drawable.img_froggee_not_reflective_surface
    };
}
