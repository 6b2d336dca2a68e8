/*
 * Models one output-module home control as a serializable BaseHomeControlModel, with its identity,
 * flags, update channel, driven channels and named configurations. The output property, the hint
 * for a configuration index and the view type are not stored. Each is worked out on every call
 * from channels or configurations. getViewType sorts each configuration by
 * OutputModuleConfigurationModel.getNameEnum.
 */
package com.valretro.app.model.install.outputmodule

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import java.io.Serializable

class OutputModuleControlModel(
		var id: Int? = null,
		var name: String? = null,
		var favourite: Boolean? = null,
		var active: Boolean? = null,
		var serialNumber: String? = null,
		var updateChannel: UpdateChannelModel? = null,
		var channels: Array<OutputModuleTypeEnumModel>? = null,
		var configurations: List<OutputModuleConfigurationModel>? = null)
	: BaseHomeControlModel(), Serializable {

	// Derived from the channels; the stored value is never read back
	@Transient
	var output: OutputModuleTypeEnumModel? = null
		get() {
			// An empty array yields null, one channel yields that channel, and two or more yield
			// OUTPUT_1_2. A null array fails both size checks, so it also reaches OUTPUT_1_2.
			return if (channels?.size == 0) {
				null
			} else if (channels?.size == 1) {
				channels?.first()
			} else {
				OutputModuleTypeEnumModel.OUTPUT_1_2
			}
		}

	/**
	 * The hint depends on how many configurations there are. Two give on/off text formatted with
	 * the first channel's id. Four give the combinations on-on, on-off, off-on and off-off, in
	 * that index order. Any other count, a null list or an out-of-range index returns null.
	 */
	fun getHint(context: Context, index: Int): String? {
		val outputModule = channels?.firstOrNull()

		val configHint: String? = when (configurations?.size) {
			2 -> {
				when (index) {
					0 -> String.format(context.getString(R.string.home_control_detail_output_module_single_on), outputModule?.id)
					1 -> String.format(context.getString(R.string.home_control_detail_output_module_single_off), outputModule?.id)
					else -> null
				}
			}
			4 -> {
				when (index) {
					0 -> context.getString(R.string.home_control_detail_output_module_combination_on_on)
					1 -> context.getString(R.string.home_control_detail_output_module_combination_on_off)
					2 -> context.getString(R.string.home_control_detail_output_module_combination_off_on)
					3 -> context.getString(R.string.home_control_detail_output_module_combination_off_off)
					else -> null
				}
			}
			else -> {
				null
			}
		}
		return configHint
	}

	/**
	 * Checks the pairs in a fixed order, ON/OFF, START/STOP, UP/DOWN, then LEFT/RIGHT, and returns
	 * the first pair matched by exactly two configurations. For example, ON, OFF, START, STOP
	 * gives ON_OFF. Two ONs also count as two. A null list gives null counts, which never equal 2
	 * or 4, so it ends as CUSTOM.
	 */
	fun getViewType(): OutputModuleOutputControlViewTypeEnumModel {
		val onOffCount = configurations?.count { item ->
			(item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.ON ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.OFF)
		}

		if (onOffCount == 2) {
			return OutputModuleOutputControlViewTypeEnumModel.ON_OFF
		}

		val startStopCount = configurations?.count { item ->
			(item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.START ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.STOP)
		}

		if (startStopCount == 2) {
			return OutputModuleOutputControlViewTypeEnumModel.START_STOP
		}

		val upDownCount = configurations?.count { item ->
			(item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.UP ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.DOWN)
		}

		if (upDownCount == 2) {
			return OutputModuleOutputControlViewTypeEnumModel.UP_DOWN
		}

		val leftRightCount = configurations?.count { item ->
			(item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.LEFT ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.RIGHT)
		}

		if (leftRightCount == 2) {
			return OutputModuleOutputControlViewTypeEnumModel.LEFT_RIGHT
		}

		val oneToFourCount = configurations?.count { item ->
			(item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.ONE ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.TWO ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.THREE ||
					item.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.FOUR)
		}

		// Requires exactly four configurations named ONE to FOUR, and duplicates count. Any other
		// number ends as CUSTOM.
		return if (oneToFourCount == 4) {
			OutputModuleOutputControlViewTypeEnumModel.DOUBLE_BUTTONS
		} else OutputModuleOutputControlViewTypeEnumModel.CUSTOM
	}
}
