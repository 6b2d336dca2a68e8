/*
 * Saves and restores the star-delta option picked in EditConfigurationStarDeltaFragment through a
 * Bundle, calling the base saver first so configuration is written and read before the "Selected"
 * entry.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.configuration

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.`BaseEditConfigurationFragment$$StateSaver`
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel

import java.util.HashMap

open class `EditConfigurationStarDeltaFragment$$StateSaver`<T : EditConfigurationStarDeltaFragment> :
    `BaseEditConfigurationFragment$$StateSaver`<T>() {
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // The value may be null when no option has been picked yet.
        HELPER.putSerializable(bundle, "Selected", fragment.selected)
    }
    
    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // A missing entry yields null and clears selected, with no null check, unlike
        // configuration in the base saver.
        fragment.selected = HELPER.getSerializable(bundle, "Selected") as InstallConfigurationStarDeltaEnumModel?
    }
    
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.logged.profileoptions.devices.configuration.EditConfigurationStarDeltaFragment\$\$StateSaver",
                BUNDLERS
            )
    }
}
