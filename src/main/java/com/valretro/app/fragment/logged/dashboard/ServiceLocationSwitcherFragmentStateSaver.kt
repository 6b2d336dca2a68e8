/*
 * Writes the fragment's isAddingEnabled flag to a Bundle under the key "AddingEnabled" and reads
 * it back on restore. Both save and restore call the base fragment saver first, so the base
 * class's state is handled before this flag. All access goes through one shared helper.
 */
package com.valretro.app.fragment.logged.dashboard

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

import java.util.HashMap

open class `ServiceLocationSwitcherFragment$$StateSaver`<T : ServiceLocationSwitcherFragment>
    : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "AddingEnabled", target.isAddingEnabled)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isAddingEnabled = HELPER.getBoolean(state, "AddingEnabled")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the fragment saver's class name and uses an empty map of custom
         * bundlers.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.ServiceLocationSwitcherFragment\$\$StateSaver", BUNDLERS)
    }
}
