/*
 * Initial, success and error states for a Wi-Fi antenna setup.
 */
package com.valretro.app.fragment.installation.wifi

enum class SetupWifiAntennaStateEnumModel {
    INITIAL, SUCCESS, ERROR
}
