/*
 * Passed through the time sheet to its listener so the listener can tell a begin time from an end
 * time.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

enum class TimeTypeEnumModel {
    BEGIN,
    END
}
