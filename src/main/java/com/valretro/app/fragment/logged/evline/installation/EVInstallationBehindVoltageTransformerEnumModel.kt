/*
 * Provides the yes and no answers for the behind-voltage-transformer question as configuration
 * options, each carrying only a title string resource.
 */
package com.valretro.app.fragment.logged.evline.installation

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class EVInstallationBehindVoltageTransformerEnumModel : ConfigurationEnumModelInterface {

    YES {
        override var titleResId: Int? = R.string.ev_line_installation_behind_voltage_transformer_yes
    },
    NO {
        override var titleResId: Int? = R.string.ev_line_installation_behind_voltage_transformer_no
    };

    /**
     * Icon, image, free-text title and tint stay null for both answers, so only titleResId tells
     * them apart.
     */
    override var iconResId: Int? = null
    override var imageResId: Int? = null
    override var title: String? = null
    override var tintColorResId: Int? = null
}
