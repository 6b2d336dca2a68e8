package com.valretro.app.model.homecontrol

/**
 * helper for the action the plug is "doing" (ON/OFF/LEARN/UNLEARN)
 */
enum class PlugActionEnumModel {
    OFF,
    ON,
    SMART,
    SMART_ON,
    SMART_OFF,
    SMART_OFF_TRIGGERED,
    LEARN,
    CLEAR_PLUG,
    UNLEARN,
    UNDEFINED;

    /**
     * True only for the four smart variants; LEARN, CLEAR_PLUG, UNLEARN and UNDEFINED count as
     * non-smart.
     */
    fun isSmartAction() = when (this) {
        SMART,
        SMART_ON,
        SMART_OFF,
        SMART_OFF_TRIGGERED -> true
        else -> false
    }
}
