/*
 * Saves and restores the fragment's progress field in a Bundle through the state library's helper.
 * It first lets the base fragment saver handle the parent state and then handles this field under
 * the key "progress".
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.view.progress.GenericProgressModel

open class `HomeControlAddThermostatManufacturerFragment$$StateSaver`<T : HomeControlAddThermostatManufacturerFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
                "com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatManufacturerFragment\$\$StateSaver",
                BUNDLERS
        )
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        // Stored as a Serializable, so the whole progress object is written into the bundle.
        HELPER.putSerializable(bundle, "progress", fragment.progress)
    }

    /**
     * Only a saved value overwrites the field, so a missing key leaves what newInstance set.
     */
    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        (HELPER.getSerializable(bundle, "progress") as GenericProgressModel?)?.let { fragment.progress = it }
    }
}
