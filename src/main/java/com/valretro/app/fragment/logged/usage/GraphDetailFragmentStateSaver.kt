/*
 * Writes GraphDetailFragment's input channel, configuration, ids and usage types into a Bundle and
 * reads them back, after the base fragment saver handles its own fields. Restore overwrites the
 * values newInstance set.
 */
package com.valretro.app.fragment.logged.usage

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel

// Name must stay as is: the state library looks the saver up by class name
open class `GraphDetailFragment$$StateSaver`<T : GraphDetailFragment> :
	`BaseValretroFragment$$StateSaver`<T>() {
	override fun save(target: T, state: Bundle) {
		super.save(target, state)

		// Each key must match its restore counterpart exactly, including case.
		HELPER.putSerializable(state, "InputChannel", target.inputChannel)
		HELPER.putSerializable(state, "UsagesConfiguration", target.usagesConfiguration)
		HELPER.putString(state, "ApplianceId", target.applianceId)
		HELPER.putString(state, "MeasurementId", target.measurementId)
		HELPER.putSerializable(state, "usageTypes", target.usageTypes)
	}

	override fun restore(target: T, state: Bundle) {
		super.restore(target, state)

		// Nullable cast, since inputChannel may have been null when saved.
		target.inputChannel =
			HELPER.getSerializable(state, "InputChannel") as InputModuleInputChannelModel?
		target.usagesConfiguration =
			HELPER.getSerializable(state, "UsagesConfiguration") as UsagesConfigurationModel
		target.applianceId = HELPER.getString(state, "ApplianceId")
		target.measurementId = HELPER.getString(state, "MeasurementId")
		// Unchecked cast that holds because newInstance always stores an ArrayList.
		target.usageTypes =
			HELPER.getSerializable(state, "usageTypes") as ArrayList<UsageTypeEnumModel>
	}

	companion object {
		/**
		 * No custom bundlers are registered, so the map stays empty.
		 */
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		private val HELPER =
			InjectionHelper("com.valretro.app.fragment.logged.usage.GraphDetailFragment\$\$StateSaver",
				BUNDLERS)
	}
}
