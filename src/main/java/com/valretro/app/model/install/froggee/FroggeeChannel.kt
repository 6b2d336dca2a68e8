/*
 * Holds the settings of one Froggee input channel in a Serializable class. The decimals, pulses
 * and meterType fields are @Transient, so Java serialization drops them. getConfigValue turns
 * measuringType into an integer code. decimalsFromPulsesPerUnit turns the stored pulses-per-unit
 * factor back into a decimal option.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.model.UnitTypeEnumModel
import java.io.Serializable

class FroggeeChannel(
    var id: FroggeeInstallInputEnumModel? = null,
    var name: String? = null,
    var type: FroggeeInstallGasWaterEnumModel? = null,
    var unit: UnitTypeEnumModel? = null,
    var enabled: Boolean? = null,
    var threshold: Int = 0,

    var pulsesPerUnit: Double? = null,
    var leak: FroggeeLeakModel? = null,
    var excessive: FroggeeExcessiveModel? = null,
    var excessiveUsage: FroggeeInstallExcessiveUsageEnumModel? = null,

    var measuringType: FroggeeMeasuringType? = null

) : Serializable {
    /**
     * After deserialization, these transient fields are null. decimals can be rebuilt from
     * pulsesPerUnit through decimalsFromPulsesPerUnit.
     */
    @Transient
    var decimals: FroggeeInstallDecimalEnumModel? = null //amount of decimals
    @Transient
    var pulses: Double? = null
    @Transient
    var meterType: FroggeeInstallMeterTypeEnumModel? = null

    /**
     * Returns 1 for OPTICAL, 2 for MAGNETIC, and 0 when measuringType is null or any other value.
     */
    fun getConfigValue(): Int {
        return when (measuringType) {
            FroggeeMeasuringType.OPTICAL -> 1
            FroggeeMeasuringType.MAGNETIC -> 2
            else -> 0
        }
    }

    // Reverse of FroggeeInstallDecimalEnumModel.getPulsesPerUnit, unknown values fall back to ZERO
    fun decimalsFromPulsesPerUnit(): FroggeeInstallDecimalEnumModel {
        // Doubles are matched by exact equality, so 10.0 gives TWO but 9.999 gives ZERO. A null
        // pulsesPerUnit also gives ZERO, so a ZERO result cannot tell 0.1 apart from an unmatched
        // value.
        return when (pulsesPerUnit) {
            0.1 -> FroggeeInstallDecimalEnumModel.ZERO
            1.0 -> FroggeeInstallDecimalEnumModel.ONE
            10.0 -> FroggeeInstallDecimalEnumModel.TWO
            100.0 -> FroggeeInstallDecimalEnumModel.THREE
            1000.0 -> FroggeeInstallDecimalEnumModel.FOUR
            else -> FroggeeInstallDecimalEnumModel.ZERO
        }
    }

    /**
     * The unit field is printed under the label postfix.
     */
    override fun toString(): String {
        return "FroggeeChannel(id=$id, name=$name, type=$type, postfix=$unit, enabled=$enabled, threshold=$threshold, decimals=$decimals, pulses=$pulses, pulsesPerUnit=$pulsesPerUnit, leak=$leak, excessive=$excessive, excessiveUsage=$excessiveUsage, measuringType=$measuringType, meterType=$meterType)"
    }
}
