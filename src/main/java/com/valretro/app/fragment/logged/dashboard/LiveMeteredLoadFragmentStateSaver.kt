/*
 * Writes measurementId into a Bundle, and reads it back, after the parent saver has handled the
 * inherited graph fragment state.
 */
package com.valretro.app.fragment.logged.dashboard

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseGraphValretroFragment$$StateSaver`

// Generated
class `LiveMeteredLoadFragment$$StateSaver`<T : LiveMeteredLoadFragment> : `BaseGraphValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // Parent state is saved first, and restore keeps the same order. The "MeasurementId" key
        // must stay identical in both methods.
        HELPER.putString(bundle, "MeasurementId", fragment.measurementId)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The bundle value is assigned directly to measurementId.
        fragment.measurementId = HELPER.getString(bundle, "MeasurementId")
    }
}
