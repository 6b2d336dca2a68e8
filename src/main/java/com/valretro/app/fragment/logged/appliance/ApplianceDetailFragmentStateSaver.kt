/*
 * Saves and restores ApplianceDetailFragment's applianceId in a Bundle under the key
 * "ApplianceId", after the base graph fragment's own state, so a recreated fragment reloads the
 * same appliance.
 */
package com.valretro.app.fragment.logged.appliance

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseGraphValretroFragment$$StateSaver`

import java.util.HashMap

open class `ApplianceDetailFragment$$StateSaver`<T : ApplianceDetailFragment> : `BaseGraphValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment : T, bundle : Bundle) {
        super.save(fragment, bundle)

        HELPER.putString(bundle, "ApplianceId", fragment.applianceId)
    }

    override fun restore(fragment : T, bundle : Bundle) {
        super.restore(fragment, bundle)

        // Restores the base state first, matching the order used in save. The !! throws if the
        // bundle has no value for the key.
        fragment.applianceId = HELPER.getString(bundle, "ApplianceId")!!
    }
}
