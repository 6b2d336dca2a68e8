/*
 * Holds the yes/no answer for solar panels, with a title string and icon per entry. Image, title
 * and tint stay at their null constructor defaults.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InstallConfigurationSolarPanelEnumModel(override var title: String? = null, override val imageResId: Int? = null, override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface {

    /**
     * Only YES lets InstallConfigurationModel keep solarExport, and NO clears it.
     */
    YES {
        override var titleResId: Int? = R.string.install_configuration_solar_panels
        override var iconResId: Int? = R.drawable.ic_solar_panel_24dp
    },
    NO {
        override var titleResId: Int? = R.string.install_configuration_solar_no_panels
        override var iconResId: Int? = R.drawable.ic_solar_no_panel_24dp
    };
}
