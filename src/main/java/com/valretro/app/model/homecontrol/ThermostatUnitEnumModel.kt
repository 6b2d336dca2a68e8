/*
 * Lists each temperature unit with its display suffix, adjustment step and whole-number range.
 */
package com.valretro.app.model.homecontrol

enum class ThermostatUnitEnumModel(
    val unit: String,
    val step: Double,
    val min: Int,
    val max: Int
) {
    CELSIUS(" \u00b0C", 0.5, 9, 32),
    FAHRENHEIT(" F", 1.0, 50, 90)
}
