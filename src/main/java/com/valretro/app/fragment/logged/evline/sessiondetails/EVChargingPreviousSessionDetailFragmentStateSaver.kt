/*
 * Saves the fragment's session as a Serializable under the key "session" and restores it. Each
 * direction first delegates to the base fragment's saver.
 */
package com.valretro.app.fragment.logged.evline.sessiondetails

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingSessionModel

open class `EVChargingPreviousSessionDetailFragment$$StateSaver`<T : EVChargingPreviousSessionDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver's class name and shares the single bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingPreviousSessionDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(`object`: T, bundle: Bundle) {
        super.save(`object`, bundle)
        // Reads the lateinit session directly, so saving before it is set throws.
        HELPER.putSerializable(bundle, "session", `object`.session)
    }

    override fun restore(`object`: T, bundle: Bundle) {
        super.restore(`object`, bundle)
        // A missing value leaves the session uninitialized
        (HELPER.getSerializable(bundle, "session") as EVChargingSessionModel?)?.let { `object`.session = it }
    }
}
