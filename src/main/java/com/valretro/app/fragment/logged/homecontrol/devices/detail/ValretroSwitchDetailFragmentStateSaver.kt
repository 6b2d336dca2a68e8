/*
 * Saves the fragment's cached switch and id into a Bundle and restores them, with the base class
 * saver handling inherited state first. The switch is stored as a Serializable under
 * "ValretroSwitch", and the id as a String under "id".
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel

class `ValretroSwitchDetailFragment$$StateSaver`<T : ValretroSwitchDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

	companion object {
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.detail.ValretroSwitchDetailFragment\$\$StateSaver", BUNDLERS)
	}

	override fun save(target: T, outState: Bundle) {
		super.save(target, outState)
		HELPER.putSerializable(outState, "ValretroSwitch", target.valretroSwitch)
		HELPER.putString(outState, "id", target.id)
	}

	override fun restore(target: T, saveState: Bundle) {
		super.restore(target, saveState)
		target.valretroSwitch = HELPER.getSerializable(saveState, "ValretroSwitch") as PlugModel?
		HELPER.getString(saveState, "id")?.let { target.id = it }
	}
}
