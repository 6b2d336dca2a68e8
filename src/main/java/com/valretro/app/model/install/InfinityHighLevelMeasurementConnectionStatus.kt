/*
 * Lists the connection states shown for a high-level measurement: three for CT sources and two for
 * MID sources.
 */
package com.valretro.app.model.install

import com.valretro.app.R

/**
 * displayName is a string resource id, not text.
 */
enum class InfinityHighLevelMeasurementConnectionStatus(val displayName: Int) {
    CT_CONNECTED(R.string.infinity_channel_configuration_connected),
    CT_NOT_CONNECTED(R.string.infinity_channel_configuration_not_connected),
    CT_WARNING(R.string.infinity_channel_configuration_warning),
    MID_CONNECTED(R.string.infinity_channel_configuration_mid_connected),
    MID_NOT_CONNECTED(R.string.infinity_channel_configuration_mid_not_connected)
}
