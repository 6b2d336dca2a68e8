/*
 * Modes of the unsupported-type screen, where SCAN_CHARGING_STATION changes the cancel text.
 */
package com.valretro.app.fragment.installation.energy

import java.io.Serializable

enum class InstallationUnsupportedTypeModeEnumModel : Serializable {
    SCAN_MONITOR,
    SCAN_CHARGING_STATION
}
