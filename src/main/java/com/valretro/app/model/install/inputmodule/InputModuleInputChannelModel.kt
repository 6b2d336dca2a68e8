/*
 * Mutable, serializable channel configuration for an input module, covering sensor, input and
 * value types, unit, pulse scaling and custom on/off labels. The state list is rebuilt on every
 * read from the two custom texts. Configuration status comes from the value type alone.
 */
package com.valretro.app.model.install.inputmodule

import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import java.io.Serializable

data class InputModuleInputChannelModel(
        var id: Int? = null,
        var name: String? = null,
        var sensor: InputModuleInputChannelSensorModel? = null,
        var type: InputModuleInputTypeEnumModel? = null,
        var valueType: InputModuleInputValueTypeEnumModel? = null,
        var unit: UnitTypeEnumModel? = null,
        var customUnitName: String? = null,
        var enabled: Boolean? = true,
        var customStateTextOn: String? = null,
        var customStateTextOff: String? = null,
        var pulsesPerUnit: Double? = null,
        var updateChannel: UpdateChannelModel? = null
) : Serializable {
    // Always rebuilt from the current custom on/off texts
    @Transient
    var states: List<InputModuleInputChannelStateModel> = emptyList()
        get() = listOf(
                InputModuleInputChannelStateModel(InputModuleInputChannelStateOnOffEnumModel.ON, customStateTextOn),
                InputModuleInputChannelStateModel(InputModuleInputChannelStateOnOffEnumModel.OFF, customStateTextOff)
        )

    /**
     * A null value type counts as configured; only NONE marks the channel as unconfigured.
     */
    val isConfigured: Boolean
        get() = valueType != InputModuleInputValueTypeEnumModel.NONE

    override fun toString(): String {
        // Overrides the data-class output and leaves out the sensor, custom texts and update
        // channel.
        return "InputModuleInputChannelModel(id=$id, name=$name, type=$type, valueType=$valueType, unit=$unit, enabled=$enabled, pulsesPerUnit=$pulsesPerUnit)"
    }
}
