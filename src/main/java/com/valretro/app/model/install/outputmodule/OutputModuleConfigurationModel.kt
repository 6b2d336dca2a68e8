/*
 * Serializable record of one output configuration, holding an id, a name, per-channel states and a
 * current flag. Its name can also be read as an enum.
 */
package com.valretro.app.model.install.outputmodule

import java.io.Serializable

class OutputModuleConfigurationModel(
		var id: String? = null,
		var name: String? = null,
		var channelStates: Array<OutputModuleChannelState>? = null,
		var current: Boolean? = null)
	: Serializable {

	/**
	 * A null name maps to UNKNOWN, and so does a null result from getValueByString.
	 */
	fun getNameEnum(): OutputModuleOutputControlConfigurationNameEnumModel {
		return (name?.let { OutputModuleOutputControlConfigurationNameEnumModel.getValueByString(it) }
				?: OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN)
	}
}
