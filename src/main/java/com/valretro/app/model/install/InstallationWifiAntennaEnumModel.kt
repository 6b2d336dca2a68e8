/*
 * Lists the internal and external Wi-Fi antenna options, each with a title string and icon. Image,
 * title and tint stay at their null constructor defaults.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InstallationWifiAntennaEnumModel(override var title: String? = null, override val imageResId: Int? = null, override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface {

    INTERNAL {
        override var titleResId: Int? = R.string.infinity_install_wifi_antenna_internal
        override var iconResId: Int? = R.drawable.ic_antenna_internal
    },
    EXTERNAL {
        override var titleResId: Int? = R.string.infinity_install_wifi_antenna_external
        override var iconResId: Int? = R.drawable.ic_antenna_external
    };
}
