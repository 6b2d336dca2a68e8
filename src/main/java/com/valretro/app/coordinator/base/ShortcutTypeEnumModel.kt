/*
 * Shortcut kinds. enumForValue matches constant names exactly and returns UNKNOWN for null or any
 * unmatched string.
 */
package com.valretro.app.coordinator.base

enum class ShortcutTypeEnumModel{
    SHORTCUT_EV_CHARGING, SHORTCUT_CONTROL, UNKNOWN ;

    companion object {
        fun enumForValue(type: String?): ShortcutTypeEnumModel {
            for (enum in values()) {
                if (enum.name == type) {
                    return enum
                }
            }
            return UNKNOWN
        }
    }
}
