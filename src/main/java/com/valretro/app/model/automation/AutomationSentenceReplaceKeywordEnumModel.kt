/*
 * Names the placeholders that can appear in an automation sentence, each tied to its literal
 * brace-wrapped token. enumForValue turns a token found in text back into its keyword, and falls
 * back to UNKNOWN when nothing matches.
 */
package com.valretro.app.model.automation

enum class AutomationSentenceReplaceKeywordEnumModel(val value: String) {

    // DO NOT CHANGE ORDER!!!
    SUN_OFFSET("{sunOffset}"),
    SUN_BEFORE_AFTER("{sunBeforeAfter}"),
    SUN_WHEN("{sunWhen}"),
    SCHEDULE_HOUR("{scheduleHour}"),
    SCHEDULE_DAYS("{scheduleDays}"),
    LOCATION_DIRECTION("{locationDirection}"),
    LOCATION_RADIUS("{locationRadius}"),
    LOCATION_NAME("{locationName}"),
    ACTIVITY("{activity}"),
    GRID_DIRECTION("{gridDirection}"),
    GRID_BELOW_ABOVE("{gridBelowAbove}"),
    GRID_NUMBER_OF_WATTS("{gridNumberOfWatts}"),
    POWER_TYPE("{powerType}"),
    POWER_BELOW_ABOVE("{powerBelowAbove}"),
    POWER_NUMBER_OF_WATTS("{powerNumberOfWatts}"),
    APPLIANCE_NAME("{applianceName}"),
    APPLIANCE_EVENT_TYPE("{eventType}"),
    INPUT_MODULE_NAME("{inputModuleName}"),
    INPUT_MODULE_STATE("{inputModuleState}"),
    LOAD_NAME("{loadName}"),
    EXCESS_AVAILABLE_NUMBER_OF_WATTS("{excessAvailableNumberOfWatts}"),
    EXCESS_AVAILABLE_NUMBER_OF_MINUTES("{excessAvailableNumberOfMinutes}"),
    EXCESS_AVAILABLE_DAYS("{excessAvailableDays}"),
    EXCESS_AVAILABLE_BEGIN_TIME("{excessAvailableBeginTime}"),
    EXCESS_AVAILABLE_END_TIME("{excessAvailableEndTime}"),

    // UNKNOWN
    UNKNOWN("");

    companion object {
        /**
         * Scans the entries in declaration order and returns the first whose value equals the
         * input exactly, with case counting. For example "{sunOffset}" gives SUN_OFFSET, while
         * "sunOffset" without braces or "{SunOffset}" gives UNKNOWN.
         */
        fun enumForValue(value: String): AutomationSentenceReplaceKeywordEnumModel {
            for (item in AutomationSentenceReplaceKeywordEnumModel.values()) if (item.value == value) return item
            return UNKNOWN
        }
    }

}
