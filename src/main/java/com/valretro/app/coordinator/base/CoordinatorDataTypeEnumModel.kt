package com.valretro.app.coordinator.base

import com.valretro.app.R
import java.io.Serializable

/**
 * Where a push notification, message, shortcut or link leads; the names are the notificationType
 * values the server sends. Every entry shows the app icon in the message list.
 */
enum class CoordinatorDataTypeEnumModel(val iconResId: Int = R.drawable.ic_valretro): Serializable {
    DASHBOARD, USAGES, EVENTS, NOTIFICATIONS, SCOREBOARD, APPSTORE, WEB,
    APPLIANCES, APPLIANCE_DETAIL,
    CONTROL, CONTROL_FAVOURITES, SMART_DEVICES, SMART_DEVICE_DETAIL, SMART_CHARGING,
    SCENES, SCENE_DETAIL, AUTOMATIONS, AUTOMATION_DETAIL, AUTOMATION_SCENE_DETAIL,
    TARIFFS, SURVEY, LOAD_CONFIGURATION, LOCATION_DETAIL, INFINITY_MODULES, INFINITY_MODULE_DETAIL,
    SUPPORT, PROFILE_DETAIL, EV_CHARGING, SCANNED_CHARGING_STATION, UNKNOWN;
    companion object {
        /**
         * Exact name match; null or an unknown string gives UNKNOWN.
         */
        fun enumForValue(value: String?): CoordinatorDataTypeEnumModel {
            for (enum in values()) {
                if (enum.name == value) {
                    return enum
                }
            }
            return UNKNOWN
        }
    }
}
