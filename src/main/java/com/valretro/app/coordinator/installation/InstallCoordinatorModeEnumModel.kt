/*
 * Install flow variants a coordinator runs; Serializable so values fit Bundle extras.
 */
package com.valretro.app.coordinator.installation

import java.io.Serializable

enum class InstallCoordinatorModeEnumModel: Serializable {
    INSTALL_MONITOR,
    REINSTALL_MONITOR,
    INSTALL_CHARGING_STATION,
    INSTALL_CHARGING_STATION_AND_PARENT_SL
}
