/*
 * Lists the three phase setups offered for an installation. Each entry supplies a title string, an
 * icon and an info image through ConfigurationEnumModelInterface, while title and tint stay at
 * their null constructor defaults.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InstallConfigurationPhaseSetupEnumModel(override var title: String? = null, override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface {

    SINGLE {
        override var titleResId: Int? = R.string.install_configuration_phase_single
        override var iconResId: Int? = R.drawable.ic_one_phase_24dp
        override val imageResId: Int? = R.drawable.img_phase_single_info
    },
    THREE {
        override var titleResId: Int? = R.string.install_configuration_phase_three
        override var iconResId: Int? = R.drawable.ic_three_phase_24dp
        override val imageResId: Int? = R.drawable.img_phase_three_info
    },
    /**
     * InstallConfigurationModel treats US like SINGLE and clears starDelta when it is chosen.
     */
    US {
        override var titleResId: Int? = R.string.install_configuration_phase_split
        override var iconResId: Int? = R.drawable.ic_split_phase_24dp
        override val imageResId: Int? = R.drawable.img_phase_split_info
    };
}
