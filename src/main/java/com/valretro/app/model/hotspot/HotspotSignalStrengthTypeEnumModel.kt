/*
 * Maps each signal strength value to a wifi icon; signal3 and signal4 share one drawable.
 */
package com.valretro.app.model.hotspot

import com.valretro.app.R

enum class HotspotSignalStrengthTypeEnumModel(var iconResId: Int) {
    signal1(R.drawable.ic_wifi_good),
    signal2(R.drawable.ic_wifi_medium),
    signal3(R.drawable.ic_wifi_bad),
    signal4(R.drawable.ic_wifi_bad)
}
