/*
 * Saves and restores the fragment's battery in its state bundle, on top of the base fragment's
 * state, through a helper keyed by this class's name.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.BatteryModel

class `HomeControlBatteryChannelsSelectFragment$$StateSaver`<T : HomeControlBatteryChannelsSelectFragment> : `BaseValretroFragment$$StateSaver`<T>() {

	override fun save(target: T, state: Bundle) {
		super.save(target, state)
		// The key must match the one read in restore; the battery is stored as a Serializable.
		HELPER.putSerializable(state, "battery", target.battery)
	}

	override fun restore(target: T, state: Bundle) {
		super.restore(target, state)
		// Reassigns the lateinit battery after recreation so initViews can build the view model
		// again.
		target.battery = HELPER.getSerializable(state, "battery") as BatteryModel
	}

	companion object {

		private val BUNDLERS = HashMap<String, Bundler<*>>()

		private val HELPER = InjectionHelper(
				"com.valretro.app.fragment.logged.homecontrol.devices.HomeControlBatteryChannelsSelectFragment\$\$StateSaver",
				BUNDLERS)
	}
}
