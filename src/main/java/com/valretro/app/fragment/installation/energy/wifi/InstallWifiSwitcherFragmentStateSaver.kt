/*
 * Copies the fragment's @State fields into a Bundle and back, after the base class has handled its
 * own fields. Keys are plain strings and must match between save and restore, including the
 * capitalised Reset and ServiceLocation; coordinator is not among them.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

open class `InstallWifiSwitcherFragment$$StateSaver`<T: InstallWifiSwitcherFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The dollar signs are escaped so the name keeps its literal double dollar; BUNDLERS stays
         * empty, so no custom bundlers are registered.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.wifi.InstallWifiSwitcherFragment\$\$StateSaver", BUNDLERS
        )
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putBoolean(outState, "Reset", fragment.reset)
        HELPER.putSerializable(outState, "device", fragment.device)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
        HELPER.putString(outState, "hotspotId", fragment.hotspotId)
        HELPER.putString(outState, "password", fragment.password)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        fragment.reset = HELPER.getBoolean(savedState, "Reset")
        // Casts to a non-null DeviceModel, so a Bundle without the device key throws here, whereas
        // the service location cast accepts null.
        fragment.device = HELPER.getSerializable(savedState, "device") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(savedState, "ServiceLocation") as ServiceLocationModel?
        fragment.hotspotId = HELPER.getString(savedState, "hotspotId")
        fragment.password = HELPER.getString(savedState, "password")
    }
}
