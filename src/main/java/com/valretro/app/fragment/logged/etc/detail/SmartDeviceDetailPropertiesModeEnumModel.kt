/*
 * Four named modes of the smart device detail properties view; no behaviour is attached here.
 */
package com.valretro.app.fragment.logged.etc.detail

enum class SmartDeviceDetailPropertiesModeEnumModel {
    SMART_DEVICE_WITH_NAME,
    SMART_DEVICE_WITHOUT_NAME,
    INFINITY_MODULE_SETUP,
    INFINITY_MODULE_EDIT
}
