/*
 * Names each measurement unit with its display symbol and formats a number followed by that
 * symbol.
 */
package com.valretro.app.model.usage

enum class UsageUnitTypeEnumModel(
    val label: String
) {
    WATT("W"),
    KILO_WATT("kW"),
    WATT_HOUR("Wh"),
    KILO_WATT_HOUR("kWh"),
    GALLON("gal"),
    CUBIC_METER("m³"),
    LITER("L"),
    CUBIC_FOOT("ft³"),
    VAR("var"),
    PERCENT("%");

    fun format(value: Double, precision: Int? = null): String {
        val resultingPrecision = precision ?: when {
            // With no precision given, 5.0 gets 2 decimals, 42.0 gets 1 and 150.0 gets 0.
            // Negatives and gap values such as 9.995 also get 0.
            value in 0.0..9.99 -> 2
            value in 10.0..99.9 -> 1
            else -> 0
        }

        return "${com.valretro.app.format(value, resultingPrecision)} $label"
    }

    /**
     * Granularity 0.05 picks 2 decimals, and anything below 0.02 picks 3.
     */
    fun format(value: Double, granularity: Float) = when {
        granularity >= 1.0f -> format(value, 0)
        granularity >= 0.1f -> format(value, 1)
        granularity >= 0.02f -> format(value, 2)
        else -> format(value, 3)
    }
}
