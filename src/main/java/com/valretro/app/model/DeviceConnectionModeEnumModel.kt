/*
 * Enum of device connection modes, each with a full title resource, and all but UNKNOWN with a
 * shorter title resource as well. The companion returns the subsets offered on each setup path.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class DeviceConnectionModeEnumModel(
    override var title: String? = null,
    val shortTitleResId: Int? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null,
    override var iconResId: Int? = null
) : ConfigurationEnumModelInterface {
    /**
     * Each constant overrides titleResId in its own body; title, imageResId, tintColorResId and
     * iconResId stay at their null defaults.
     */
    WIFI(shortTitleResId = R.string.device_connection_mode_wifi_short) {
        override var titleResId: Int? = R.string.device_connection_mode_wifi
    },
    ETHERNET(shortTitleResId = R.string.device_connection_mode_ethernet_short) {
        override var titleResId: Int? = R.string.device_connection_mode_ethernet
    },
    FOURG(shortTitleResId = R.string.device_connection_mode_lte_short) {
        override var titleResId: Int? = R.string.install_4g_connect_type_lte
    },
    WIFI_WITH_4G_FALLBACK(shortTitleResId = R.string.device_connection_mode_wifi_lte_fallback_short) {
        override var titleResId: Int? = R.string.install_4g_connect_type_wifi_lte_fallback
    },
    /**
     * UNKNOWN has neither a title nor a short title resource, and neither companion array includes
     * it.
     */
    UNKNOWN {
        override var titleResId: Int? = null
    };

    companion object {
        fun allValuesForWifiOrEthernet(): Array<DeviceConnectionModeEnumModel> = arrayOf(
            WIFI,
            ETHERNET
        )

        /**
         * FOURG comes first here, so a caller showing this array in order lists LTE before the
         * Wi-Fi options.
         */
        fun allValuesForFourGConnect(): Array<DeviceConnectionModeEnumModel> = arrayOf(
            FOURG,
            WIFI,
            WIFI_WITH_4G_FALLBACK
        )

    }
}
