/*
 * Four states: the switch is on or off, or a match was found or failed.
 */
package com.valretro.app.model.homecontrol

enum class LearnWithSwitchStatus {
    ON,
    OFF,
    MATCH_FOUND,
    MATCH_FAILED
}
