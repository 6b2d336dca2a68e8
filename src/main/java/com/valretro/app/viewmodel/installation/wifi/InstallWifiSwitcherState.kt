/*
 * Lists the wifi installation steps that the activation view model maps to progress text.
 */
package com.valretro.app.viewmodel.installation.wifi

enum class InstallWifiSwitcherState {
    COLD_START,
    CONNECTING,
    RECONNECTING,
    ACTIVATING,
    FINISH
}
