/*
 * The two screen variants, derived from the install coordinator mode.
 */
package com.valretro.app.fragment.installation.energy.init

enum class InstallLocationNameFragmentModeEnumModel {
    INSTALL_MONITOR,
    INSTALL_CHARGING_STATION
}
