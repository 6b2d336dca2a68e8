/*
 * Saves and restores the fragment's serviceLocation field in its instance state. save and restore
 * each call the parent's version first, then write or read this field as a Serializable under the
 * key "ServiceLocation".
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

open class `FroggeeInstallScanFragment$$StateSaver`<T: FroggeeInstallScanFragment>: `BaseFlowFragment$$StateSaver`<T>() {

	companion object {
		//region Bundlers
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		//endregion

		//region Generated
		private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallScanFragment\$\$StateSaver", BUNDLERS)
	}

	override fun save(f: T, outState: Bundle) {
		super.save(f, outState)
		// The key here must match the one that restore reads; a null serviceLocation is stored as
		// null and comes back as null.
		HELPER.putSerializable(outState, "ServiceLocation", f.serviceLocation)
	}
	
	override fun restore(f: T, savedInstanceState: Bundle) {
		super.restore(f, savedInstanceState)
		f.serviceLocation = HELPER.getSerializable(savedInstanceState, "ServiceLocation") as ServiceLocationModel?
	}
	//endregion
}
