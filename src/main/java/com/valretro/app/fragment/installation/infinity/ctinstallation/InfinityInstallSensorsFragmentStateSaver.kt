/*
 * Saves and restores the device, service location and configuration of the sensors fragment in a
 * Bundle, so the lateinit fields are set again after the fragment is recreated. Both save and
 * restore call the base saver first, and both use the same string keys.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel

class `InfinityInstallSensorsFragment$$StateSaver`<T : InfinityInstallSensorsFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        HELPER.apply {
            putSerializable(state, "device", fragment.device)
            putSerializable(state, "ServiceLocation", fragment.serviceLocation)
            putSerializable(state, "infinityConfig", fragment.infinityConfig)
        }
    }

    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        HELPER.apply {
            fragment.device = getSerializable(state, "device") as DeviceModel
            // The nullable cast lets a missing location come back as null. The device and config
            // casts are non-null, so they throw if their values are absent.
            fragment.serviceLocation = getSerializable(state, "ServiceLocation") as ServiceLocationModel?
            fragment.infinityConfig = getSerializable(state, "infinityConfig") as InfinityConfigurationModel
        }
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the fragment class name plus "$$StateSaver" and uses an empty
         * bundler map.
         */
        private val HELPER = InjectionHelper(InfinityInstallSensorsFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }
}
