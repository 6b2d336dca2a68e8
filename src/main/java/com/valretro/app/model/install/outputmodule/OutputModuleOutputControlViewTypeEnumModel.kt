/*
 * Maps each control view type to the named configurations it creates for one channel. Each
 * configuration pairs a constant name from OutputModuleOutputControlConfigurationNameEnumModel
 * with an array of channel states. The two-state view types all share the same on and off arrays,
 * built from the channel id, and differ only in the names they attach. DOUBLE_BUTTONS covers the
 * four on/off combinations of two slots, and CUSTOM yields none.
 */
package com.valretro.app.model.install.outputmodule

import androidx.annotation.StringRes
import com.valretro.app.R

enum class OutputModuleOutputControlViewTypeEnumModel(@StringRes val titleResId: Int) {
    ON_OFF(R.string.setup_output_module_view_type_on_off),
    START_STOP(R.string.setup_output_module_view_type_start_stop),
    UP_DOWN(R.string.setup_output_module_view_type_up_down),
    LEFT_RIGHT(R.string.setup_output_module_view_type_left_right),
    DOUBLE_BUTTONS(R.string.setup_output_module_view_type_double_buttons),
    CUSTOM(R.string.setup_output_module_view_type_custom),
    ;

    fun getConfigurationByViewType(channelId: Int): List<OutputModuleConfigurationModel> {
        // Only OUTPUT_1's id, 1, gets a one-slot array. Any other id, including 2 and OUTPUT_1_2's
        // 999, gets two slots with NOT_INCLUDED first and the state second, so channelId 2 gives
        // on = [NOT_INCLUDED, ON].
        val on = if (channelId == OutputModuleTypeEnumModel.OUTPUT_1.id) {
            arrayOf(OutputModuleChannelState.ON)
        } else {
            arrayOf(OutputModuleChannelState.NOT_INCLUDED, OutputModuleChannelState.ON)
        }

        val off = if (channelId == OutputModuleTypeEnumModel.OUTPUT_1.id) {
            arrayOf(OutputModuleChannelState.OFF)
        } else {
            arrayOf(OutputModuleChannelState.NOT_INCLUDED, OutputModuleChannelState.OFF)
        }

        // Names are stored as the constant's name string, which getValueByString can turn back
        // into a constant. The first entry always uses the on array and the second the off array;
        // for example, UP_DOWN on channel 1 gives UP [ON] and DOWN [OFF].
        return when (this) {
            ON_OFF -> {
                return listOf(
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.ON.name, channelStates = on),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.OFF.name, channelStates = off),
                )
            }
            START_STOP -> {
                return listOf(
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.START.name, channelStates = on),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.STOP.name, channelStates = off),
                )
            }
            UP_DOWN -> {
                return listOf(
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.UP.name, channelStates = on),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.DOWN.name, channelStates = off),
                )
            }
            LEFT_RIGHT -> {
                return listOf(
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.LEFT.name, channelStates = on),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.RIGHT.name, channelStates = off),
                )
            }
            // These fixed two-slot arrays ignore channelId and the arrays built above: ONE is ON,
            // ON; TWO is ON, OFF; THREE is OFF, ON; FOUR is OFF, OFF.
            DOUBLE_BUTTONS -> {
                return listOf(
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.ONE.name, channelStates = arrayOf(OutputModuleChannelState.ON, OutputModuleChannelState.ON)),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.TWO.name, channelStates = arrayOf(OutputModuleChannelState.ON, OutputModuleChannelState.OFF)),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.THREE.name, channelStates = arrayOf(OutputModuleChannelState.OFF, OutputModuleChannelState.ON)),
                    OutputModuleConfigurationModel(name = OutputModuleOutputControlConfigurationNameEnumModel.FOUR.name, channelStates = arrayOf(OutputModuleChannelState.OFF, OutputModuleChannelState.OFF)),
                )
            }
            // The when lists every constant without an else branch, so adding a view type requires
            // a matching branch here before it compiles.
            CUSTOM -> emptyList()
        }
    }
}
