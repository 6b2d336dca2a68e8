/*
 * Lists the star and delta wiring options for a three-phase installation. Each entry gives a title
 * string, an icon and an info image, while title and tint remain null by default.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InstallConfigurationStarDeltaEnumModel(override var title: String? = null, override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface {

    /**
     * STAR is the default that InstallConfigurationModel sets when THREE phase is chosen without a
     * wiring choice.
     */
    STAR {
        override var titleResId: Int? = R.string.install_configuration_stardelta_star
        override var iconResId: Int? = R.drawable.ic_star
        override val imageResId: Int? = R.drawable.img_star_info
    },
    DELTA {
        override var titleResId: Int? = R.string.install_configuration_stardelta_delta
        override var iconResId: Int? = R.drawable.ic_triangle
        override val imageResId: Int? = R.drawable.img_delta_info
    };
}
