/*
 * Wi-Fi flow variants; InstallCoordinator maps reinstall to REINSTALL_MONITOR, all else DEFAULT.
 */
package com.valretro.app.coordinator.installation

import java.io.Serializable

enum class InstallLightEmittingMode: Serializable {
    DEFAULT,
    REINSTALL_MONITOR,
    RESET_WIFI,
    COMPLETE_PRECONFIGURE,
    INSTALL_CHARGING_STATION,
    INSTALL_CHARGING_STATION_AND_PARENT_SL
}
