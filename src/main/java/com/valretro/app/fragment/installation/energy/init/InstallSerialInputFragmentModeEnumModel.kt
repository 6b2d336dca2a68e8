/*
 * Two scan modes: monitor, or charging-station installation.
 */
package com.valretro.app.fragment.installation.energy.init

enum class InstallSerialInputFragmentModeEnumModel {
    SCAN_MONITOR,
    SCAN_INSTALL_CHARGING_STATION
}
