/*
 * Lists smart device kinds. enumForValue returns the constant whose name matches exactly and is
 * case-sensitive, so "LED" maps to LED but "led" maps to UNKNOWN.
 */
package com.valretro.app.coordinator.base

import java.io.Serializable

enum class CoordinatorDataSmartDeviceTypeEnumModel: Serializable {
    SMART_DEVICE, COMFORT_PLUG, VALRETRO_SWITCH, CAR_CHARGER, EV_LINE_CAR_CHARGER, THERMOSTAT, BATTERY, OUTPUT_MODULE, LED, WASHING_MACHINE, UNKNOWN;
    companion object {
        fun enumForValue(value: String): CoordinatorDataSmartDeviceTypeEnumModel {
            for (enum in values()) {
                if (enum.name == value) {
                    return enum
                }
            }
            return UNKNOWN
        }
    }
}
