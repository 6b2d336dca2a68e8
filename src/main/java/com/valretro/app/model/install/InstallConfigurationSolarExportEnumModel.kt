/*
 * Lists the two solar export modes, each with its title string and icon. imageResId, title and
 * tint come from constructor defaults that no entry overrides, so they stay null.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InstallConfigurationSolarExportEnumModel(override var title: String? = null, override val imageResId: Int? = null, override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface {

    /**
     * InstallConfigurationModel picks SURPLUS when solar panels become YES and no export is set.
     */
    SURPLUS {
        override var titleResId: Int? = R.string.install_configuration_solar_export_surplus
        override var iconResId: Int? = R.drawable.ic_solar_export_surplus_24dp
    },
    ALL {
        override var titleResId: Int? = R.string.install_configuration_solar_export_all
        override var iconResId: Int? = R.drawable.ic_solar_export_all_24dp
    };
}
