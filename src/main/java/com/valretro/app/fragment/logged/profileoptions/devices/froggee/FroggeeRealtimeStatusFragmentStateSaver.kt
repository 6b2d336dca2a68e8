/*
 * Writes the fragment's froggee into a Bundle under the key "froggee" and reads it back on
 * restore, in each case after the base fragment's own state.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.froggee.FroggeeModel
import java.util.HashMap

/**
 * - State saver for [FroggeeRealtimeStatusFragment]
 */
open class `FroggeeRealtimeStatusFragment$$StateSaver`<T : FroggeeRealtimeStatusFragment> : `BaseValretroFragment$$StateSaver`<T>() {

	companion object {
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		/**
		 * The helper is keyed by this saver's class name and uses the BUNDLERS map, to which
		 * nothing is added here.
		 */
		private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeRealtimeStatusFragment\$\$StateSaver", BUNDLERS)
	}

	override fun save(fragment: T, outState: Bundle) {
		super.save(fragment, outState)
		HELPER.putSerializable(outState, "froggee", fragment.froggee)
	}

	override fun restore(fragment: T, savedState: Bundle) {
		super.restore(fragment, savedState)
		// The cast to the non-null FroggeeModel throws if the bundle holds nothing under this key.
		fragment.froggee = HELPER.getSerializable(savedState, "froggee") as FroggeeModel
	}
}
