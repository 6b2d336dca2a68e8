/*
 * Writes the fragment's reset flag, device, service location and light status into a Bundle after
 * the base class saves its own fields, and reads them back in the same order. Each value is found
 * again by its string key and cast back to its model type, so the keys in save and restore must
 * stay identical.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

class `InstallConnectToWifiFragment$$StateSaver`<T : InstallConnectToWifiFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)

        // Keys are case-sensitive, so "Reset" and "ServiceLocation" must match the strings used in
        // restore exactly.
        HELPER.putBoolean(state, "Reset", fragment.reset)

        HELPER.putSerializable(state, "device", fragment.device)

        HELPER.putSerializable(state, "ServiceLocation", fragment.serviceLocation)

        HELPER.putSerializable(state, "status", fragment.status)
    }

    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)

        fragment.reset = HELPER.getBoolean(state, "Reset")

        fragment.device = HELPER.getSerializable(state, "device") as DeviceModel

        // serviceLocation is cast to a nullable type because the fragment allows it to be null
        // when it is saved.
        fragment.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?

        fragment.status = HELPER.getSerializable(state, "status") as InstallLightStatusViewModel
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * HELPER gets this class's name and the BUNDLERS map, which no shown code fills, so each
         * field uses the plain put and get calls.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.wifi.InstallConnectToWifiFragment\$\$StateSaver", BUNDLERS)
    }
}
