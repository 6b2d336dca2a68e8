/*
 * Persists the InstallConfigurationModel of any BaseEditConfigurationFragment across saved
 * instance state by serialising it under the "configuration" key, after the BaseValretroFragment
 * saver has handled its own fields.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.configuration.base

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.InstallConfigurationModel

import java.util.HashMap

open class `BaseEditConfigurationFragment$$StateSaver`<T : BaseEditConfigurationFragment<*>> :
    `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "configuration", fragment.configuration)
    }
    
    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        (HELPER.getSerializable(bundle, "configuration") as InstallConfigurationModel?)?.let {
            fragment.configuration = it
        }
    }
    
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationFragment\$\$StateSaver",
                BUNDLERS
            )
    }
}
