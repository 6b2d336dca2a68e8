package com.valretro.app.fragment.installation.wifi

/**
 * States of the activation step: before an outcome, succeeded, failed.
 */
enum class InstallWifiActivatingStateEnumModel {
    INITIAL,
    SUCCESS,
    ERROR
}
