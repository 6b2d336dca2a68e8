/*
 * Turns one input module channel into a dashboard MQTT item, handing the channel name and update
 * channel to GeneralMqttItemViewModel. Incoming values become display text through
 * handleValueMethod, and the channel's valueType picks the subtitle and icon. STATE channels show
 * custom on and off texts, CUMULATIVE channels show a count formatted with a unit, and anything
 * that cannot be shown becomes "---".
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralMqttItemViewModel

class DashboardInputModuleInputChannelItemViewModel(
        val inputModuleInputChannel: InputModuleInputChannelModel,
        override var method: (() -> Unit)?
) : GeneralMqttItemViewModel(
        inputModuleInputChannel.name,
        updateChannel = inputModuleInputChannel.updateChannel
) {
    /**
     * Only Double values are formatted; any other type, null included, gives "---".
     */
    override val handleValueMethod: (Any?) -> String = { value ->
            when (value) {
                is Double -> {
                    when (inputModuleInputChannel.valueType) {
                        // A state value must be exactly 0.0 or 1.0. For example, 0.5 or 2.0 falls
                        // to "---", and so does an off or on value whose custom text is missing.
                        InputModuleInputValueTypeEnumModel.STATE -> {
                            if (value == 0.0) {
                                inputModuleInputChannel.customStateTextOff
                                        ?: "---"
                            } else if (value == 1.0) {
                                inputModuleInputChannel.customStateTextOn
                                        ?: "---"
                            } else
                                "---"
                        }
                        InputModuleInputValueTypeEnumModel.CUMULATIVE -> {
                            // With no real unit (null, NONE or PULSES), the count is formatted as
                            // PULSES under the custom unit name. If there is no custom name,
                            // nothing is shown.
                            if (inputModuleInputChannel.unit == null
                                    || inputModuleInputChannel.unit == UnitTypeEnumModel.NONE
                                    || inputModuleInputChannel.unit == UnitTypeEnumModel.PULSES) {
                                if (inputModuleInputChannel.customUnitName != null) {
                                    UnitTypeEnumModel.PULSES.format(value, inputModuleInputChannel.customUnitName)
                                } else {
                                    "---"
                                }
                            } else {
                                // On this branch valueUnit is the channel's own non-pulse unit, so
                                // it formats the value without a custom name.
                                valueUnit?.format(value, null) ?: "---"
                            }
                        }
                        else -> {
                            "---"
                        }
                    }
                }
                else -> {
                    "---"
                }
            }

        }

    /**
     * This is recomputed from valueType on each read; value types other than CUMULATIVE and STATE
     * get no subtitle.
     */
    override val subTitleResId: Int?
        get() = when (inputModuleInputChannel.valueType) {
            InputModuleInputValueTypeEnumModel.CUMULATIVE -> R.string.dashboard_input_module_channel_number_of_pulses_subtitle
            InputModuleInputValueTypeEnumModel.STATE -> R.string.dashboard_input_module_channel_state_subtitle
            else -> null
        }

    override val iconResId: Int?
        get() = when (inputModuleInputChannel.valueType) {
            // A CUMULATIVE channel takes its type's icon, which is null when the type is null; a
            // STATE channel always uses the control icon.
            InputModuleInputValueTypeEnumModel.CUMULATIVE -> inputModuleInputChannel.type?.iconResId
            InputModuleInputValueTypeEnumModel.STATE -> R.drawable.ic_control
            else -> null
        }

    val valueUnit: UnitTypeEnumModel?
        get() = inputModuleInputChannel.unit
}
