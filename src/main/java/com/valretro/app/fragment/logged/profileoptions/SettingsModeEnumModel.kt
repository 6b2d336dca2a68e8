/*
 * Two settings display modes, ENTRY and FULL.
 */
package com.valretro.app.fragment.logged.profileoptions

enum class SettingsModeEnumModel {
    ENTRY, FULL
}
