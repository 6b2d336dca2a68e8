/*
 * Saves and restores serviceLocation and configuration of DeviceConfigurationFragment through the
 * Android-State library. Both values go into the bundle as Serializable under the keys
 * "serviceLocation" and "configuration", and restore reads them back under the same keys. Both
 * methods call the base saver first so the inherited fragment state is handled too.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel

// Looked up by class name ("<fragment class>$$StateSaver") when saving and restoring state.
open class `DeviceConfigurationFragment$$StateSaver`<T : DeviceConfigurationFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun restore(target: T, savedInstanceState: Bundle) {
        super.restore(target, savedInstanceState)
        // The cast to a non-null type throws if the key is missing, so restore works only on a
        // bundle that save has filled.
        target.serviceLocation = HELPER.getSerializable(savedInstanceState, "serviceLocation") as ServiceLocationModel
        target.configuration = HELPER.getSerializable(savedInstanceState, "configuration") as InstallConfigurationModel
    }

    override fun save(source: T, outState: Bundle) {
        super.save(source, outState)
        // Reading the lateinit fields throws if the fragment is saved before newInstance has set
        // them.
        HELPER.putSerializable(outState, "serviceLocation", source.serviceLocation)
        HELPER.putSerializable(outState, "configuration", source.configuration)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The name passed here matches this saver's fully qualified class name; the bundler map
         * stays empty because both values are plain Serializable.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.DeviceConfigurationFragment\$\$StateSaver", BUNDLERS)
    }
}
