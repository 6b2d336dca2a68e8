package com.valretro.app.fragment.installation.wifi

/**
 * States of the Wi-Fi data configuration step: before an outcome, succeeded, failed.
 */
enum class InstallWifiConfigureDataStateEnumModel {
    INITIAL,
    SUCCESS,
    ERROR
}
