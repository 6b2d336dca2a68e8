/*
 * Lists three 4G connection choices for the install configuration, each supplying its own title
 * string resource.
 */
package com.valretro.app.fragment.installation.fourg

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

/**
 * This class represents the supported connection types for 4G devices (Connect to Internet via ...)
 */
enum class FourGConnectionTypeEnumModel(
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null,
    override var iconResId: Int? = null
): ConfigurationEnumModelInterface
{
    // region values

    LTE {
        // Constants pass no constructor arguments, so title, imageResId, tintColorResId and
        // iconResId keep their null defaults.
        override var titleResId: Int? = R.string.install_4g_connect_type_lte
    },

    WIFI{
        override var titleResId: Int? = R.string.install_4g_connect_type_wifi
    },

    WIFI_LTE_FALLBACK {
        override var titleResId: Int? = R.string.install_4g_connect_type_wifi_lte_fallback

    };

    // endregion

    // region ConfigurationEnumModelInterface

    override abstract var titleResId: Int?

    companion object {
        // Returns a new array in declaration order, LTE first and WIFI_LTE_FALLBACK last.
        fun allValues() : Array<FourGConnectionTypeEnumModel> {
           return arrayOf(
            LTE,
                WIFI,
                WIFI_LTE_FALLBACK)
        }
    }

    // endregion
}
