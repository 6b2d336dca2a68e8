package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.format
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import java.io.Serializable

/**
 * Units of measured values, stored and sent by constant name. Only the gas and water units have a
 * title, as they are the ones offered for selection. cubicMeters is how many of the unit make one
 * cubic metre of gas or water (for kWh, the energy in one cubic metre of natural gas).
 */
enum class UnitTypeEnumModel(
    val label: String,
    override var titleResId: Int? = null,
    private val cubicMeters: Double? = null,
    override var title: String? = null,
    override var tintColorResId: Int? = null,
    override var iconResId: Int? = null,
    override val imageResId: Int? = null
) : ConfigurationEnumModelInterface, Serializable {
    WATT("W"),
    KILO_WATT("kW"),
    WATT_HOUR("Wh"),
    KILO_WATT_HOUR("kWh", R.string.unit_kilo_watt_hour, 10.55),
    CUBIC_METER("m³", R.string.unit_cubic_meter, 1.0),
    LITER("L", R.string.unit_liter, 1000.0),
    CUBIC_FOOT("ft³", R.string.unit_cubic_foot, 35.3147),
    GALLON("gal", R.string.unit_gallon, 264.172),
    AMPERE("A"),
    VAR("var"),
    PERCENT("%"),
    POWER_FACTOR(""),
    PULSES("pulses"),
    NONE("");

    /**
     * Value and label (or the custom unit name when given), e.g. 5.0 gives "5.00 kWh", 42.0 gives
     * "42.0 kWh" and 150.0 gives "150 kWh"; negatives get no decimals.
     */
    fun format(value: Number, customUnitName: String? = null): String {
        val number = value.toDouble()
        val digits = when {
            number in 0.0..9.99 -> 2
            number in 10.0..99.9 -> 1
            else -> 0
        }
        return "${number.format(digits)} ${customUnitName ?: label}".trim()
    }

    // Excessive usage presets: 0.5, 1 and 2 m³ of water, 5, 10 and 20 m³ of gas, in this unit.
    // Null for units that are no volume of gas or water.
    fun getExcessiveUsageConsumptionLow(type: FroggeeInstallGasWaterEnumModel) = excessiveUsage(type, 1.0)

    fun getExcessiveUsageConsumptionMedium(type: FroggeeInstallGasWaterEnumModel) = excessiveUsage(type, 2.0)

    fun getExcessiveUsageConsumptionHigh(type: FroggeeInstallGasWaterEnumModel) = excessiveUsage(type, 4.0)

    private fun excessiveUsage(type: FroggeeInstallGasWaterEnumModel, level: Double): Double? =
        cubicMeters?.let { Math.round(it * level * (if (type == FroggeeInstallGasWaterEnumModel.GAS) 5.0 else 0.5) * 100) / 100.0 }

    companion object {
        val gasUnits = arrayOf(CUBIC_METER, LITER, CUBIC_FOOT, GALLON, KILO_WATT_HOUR)
        val waterUnits = arrayOf(CUBIC_METER, LITER, CUBIC_FOOT, GALLON)

        @JvmName("gasUnitsOf")
        fun getGasUnits() = gasUnits

        @JvmName("waterUnitsOf")
        fun getWaterUnits() = waterUnits
    }
}
