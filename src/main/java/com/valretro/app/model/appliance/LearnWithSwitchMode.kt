/*
 * Four plain constants naming modes for learning with a switch.
 */
package com.valretro.app.model.appliance

enum class LearnWithSwitchMode {
    IP_SCAN, GOOD_CHANCE, BAD_CHANCE, OTHER
}
