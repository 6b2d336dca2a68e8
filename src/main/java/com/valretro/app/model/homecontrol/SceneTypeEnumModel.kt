/*
 * Lists every scene trigger type and maps each one to the broader automation category it is
 * grouped under. categories() reads this mapping to build a category list.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.model.automation.AutomationTypeEnumModel

enum class SceneTypeEnumModel(val baseCategory: AutomationTypeEnumModel?) {
    ABSENCE(AutomationTypeEnumModel.ACTIVITY),
    APPLIANCE_EVENT(AutomationTypeEnumModel.APPLIANCE_ACTIVITY),
    PRESENCE(AutomationTypeEnumModel.ACTIVITY),
    GPS_REACH(AutomationTypeEnumModel.LOCATION),
    GPS_LEAVE(AutomationTypeEnumModel.LOCATION),
    SCHEDULER(AutomationTypeEnumModel.SCHEDULE),
    /**
     * Solar-power and active-power triggers share POWER_INCLUSIVE_SOLAR. categories() narrows this
     * to POWER when a list holds only the two active-power types.
     */
    SOLAR_POWER_ABOVE(AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR),
    SOLAR_POWER_BELOW(AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR),
    SUNRISE(AutomationTypeEnumModel.SUN),
    SUNSET(AutomationTypeEnumModel.SUN),
    ACTIVE_POWER_ABOVE(AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR),
    ACTIVE_POWER_BELOW(AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR),
    /**
     * All four import and export triggers share IMPORT_EXPORT. categories() narrows this to IMPORT
     * when a list holds both import types and neither export type.
     */
    IMPORT_ABOVE(AutomationTypeEnumModel.IMPORT_EXPORT),
    IMPORT_BELOW(AutomationTypeEnumModel.IMPORT_EXPORT),
    EXPORT_ABOVE(AutomationTypeEnumModel.IMPORT_EXPORT),
    EXPORT_BELOW(AutomationTypeEnumModel.IMPORT_EXPORT),
    MODBUS_INPUT_MODULE(AutomationTypeEnumModel.INPUT_MODULE_INPUT),
    /**
     * UNKNOWN has no category, so categories() leaves it out.
     */
    UNKNOWN(null);
}
