/*
 * Pairs each device-list mode with its title string and whether an add button appears, and only
 * ALL shows one.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.R

enum class DevicesControlTypeEnumModel(val titleResId: Int, val shouldShowAddButton: Boolean) {
    FAVOURITES(R.string.etc_control_favourites_title, false),
    ALL(R.string.etc_control_all_option_smart_devices, true)
}
