/*
 * Writes the fragment's saved fields into a Bundle and reads them back. Each direction calls the
 * base flow fragment's saver first, so inherited state is handled as well. device and
 * serviceLocation are stored as serializables under fixed keys.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

class `InstallWifiActivationFragment$$StateSaver`<T : InstallWifiActivationFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        HELPER.putSerializable(state, "device", fragment.device)
        HELPER.putSerializable(state, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        // The keys must match those in save exactly, including the capitalised "ServiceLocation".
        // device is cast to a non-null type, so restore expects that a device was saved.
        fragment.device = HELPER.getSerializable(state, "device") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is named after this saver, and its bundler map is never filled here, so only
         * the plain serializable put and get are used.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.wifi.InstallWifiActivationFragment$\$StateSaver", BUNDLERS)
    }

}
