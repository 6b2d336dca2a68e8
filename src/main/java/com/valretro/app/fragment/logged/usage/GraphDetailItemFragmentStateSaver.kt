/*
 * Saves and restores the fragment's input channel, usages configuration, appliance id and
 * measurement id through the Android-State InjectionHelper, after the base fragment saver has
 * handled its own fields. Each key written in save must match the one read in restore, or the
 * value comes back as null.
 */
package com.valretro.app.fragment.logged.usage

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import java.util.HashMap

open class `GraphDetailItemFragment$$StateSaver`<T : GraphDetailItemFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Shared by all instances; the helper is keyed by the saver class name built from the
         * fragment class.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(GraphDetailItemFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)

        HELPER.run {
            putSerializable(outState, "InputChannel", fragment.inputChannel)
            putSerializable(outState, "usagesConfiguration", fragment.usagesConfiguration)

            putString(outState, "ApplianceId", fragment.applianceId)
            putString(outState, "MeasurementId", fragment.measurementId)
        }
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)

        HELPER.run {
          // Restores null when nothing was stored, matching the nullable field.
          fragment.inputChannel = getSerializable(savedInstanceState, "InputChannel") as InputModuleInputChannelModel?
            (getSerializable(savedInstanceState, "usagesConfiguration") as UsagesConfigurationModel?)?.let {
                fragment.usagesConfiguration = it
            }

            fragment.applianceId = getString(savedInstanceState, "ApplianceId")
            fragment.measurementId = getString(savedInstanceState, "MeasurementId")
        }
    }
}
