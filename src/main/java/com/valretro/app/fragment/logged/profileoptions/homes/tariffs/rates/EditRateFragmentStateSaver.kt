/*
 * Saves and restores EditRateFragment's two @State fields in a Bundle, calling the base fragment's
 * saver first. Both values are stored as Serializable under the keys serviceLocation and rate, and
 * restore casts them back. Both model types therefore must be Serializable, and the keys must
 * match between save and restore.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.RateModel

import java.util.HashMap

class `EditRateFragment$$StateSaver`<T : EditRateFragment> : `BaseValretroFragment$$StateSaver`<T>() {

	companion object {
		/**
		 * Left empty, so no custom bundlers apply to these fields.
		 */
		private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
		private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.EditRateFragment\$\$StateSaver", BUNDLERS)
	}

	override fun save(target: T, state: Bundle) {
		super.save(target, state)
		HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
		HELPER.putSerializable(state, "rate", target.rate)
	}

	override fun restore(target: T, state: Bundle) {
		super.restore(target, state)
		target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
		target.rate = HELPER.getSerializable(state, "rate") as RateModel
	}
}
