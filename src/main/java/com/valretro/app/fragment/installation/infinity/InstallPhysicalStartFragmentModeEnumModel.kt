/*
 * Screen modes that InstallPhysicalStartFragment derives from its coordinator mode.
 */
package com.valretro.app.fragment.installation.infinity

enum class InstallPhysicalStartFragmentModeEnumModel {
    INSTALL_MONITOR,
    INSTALL_CHARGING_STATION
}
