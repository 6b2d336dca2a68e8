/*
 * Saves the fragment's two configuration models into a Bundle and restores them, calling the base
 * fragment's saver first so inherited state is handled before these keys. save writes each model
 * as a Serializable under a string key, and restore reads the same keys back and casts them to the
 * model types, so the keys in the two methods must match.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

// Looked up by name by the state saving library.
open class `InfinityChannelConfigDetailFragment$$StateSaver`<T : InfinityChannelConfigDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        /**
         * Empty map handed to the helper; nothing is added to it here.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // Both fields are lateinit, so they must be set before save runs, or reading them throws.
        HELPER.putSerializable(outState, "highLevelConfig", fragment.highLevelConfig)
        HELPER.putSerializable(outState, "highLevelMeasurement", fragment.highLevelMeasurement)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
        fragment.highLevelConfig = HELPER.getSerializable(savedInstanceState, "highLevelConfig") as InfinityHighLevelConfigurationModel
        fragment.highLevelMeasurement = HELPER.getSerializable(savedInstanceState, "highLevelMeasurement") as InfinityHighLevelMeasurementModel
    }
}
