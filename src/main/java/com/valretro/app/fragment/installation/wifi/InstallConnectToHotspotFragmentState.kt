package com.valretro.app.fragment.installation.wifi

/**
 * Passed to didConnectToValretroHotspot so the coordinator can branch on the step variant.
 */
enum class InstallConnectToHotspotFragmentState {
    DEFAULT,
    RESET_WIFI,
    ANTENNA_CHANGED,
    RESCAN_NETWORKS,
    INSTALL_CHARGING_STATION,
}
