/*
 * Three states of wifi reconnecting: initial, success, error.
 */
package com.valretro.app.fragment.installation.wifi

enum class InstallWifiReconnectingStateEnumModel {
    INITIAL,
    SUCCESS,
    ERROR
}
