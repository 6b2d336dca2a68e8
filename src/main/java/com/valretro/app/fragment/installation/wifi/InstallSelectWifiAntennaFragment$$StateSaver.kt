/*
 * Writes the antenna fragment's four @State fields into a Bundle and reads them back, letting the
 * base flow fragment's saver handle its own fields first in both directions. Each value goes
 * through the shared InjectionHelper as a serializable under a fixed string key, so save and
 * restore must spell every key the same way, including the capitalised "ServiceLocation" and
 * "Selected".
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel

import java.util.HashMap

open class `InstallSelectWifiAntennaFragment$$StateSaver`<T : InstallSelectWifiAntennaFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // Reading the lateinit mode and device here throws if newInstance never set them.
        HELPER.putSerializable(outState, "mode", fragment.mode)
        HELPER.putSerializable(outState, "device", fragment.device)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(outState, "Selected", fragment.selected)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
        // A missing or null entry makes the casts to non-null InstallLightEmittingMode or
        // DeviceModel throw, while the two nullable casts below accept null.
        fragment.mode = HELPER.getSerializable(savedInstanceState, "mode") as InstallLightEmittingMode
        fragment.device = HELPER.getSerializable(savedInstanceState, "device") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(savedInstanceState, "ServiceLocation") as ServiceLocationModel?
        fragment.selected = HELPER.getSerializable(savedInstanceState, "Selected") as InstallationWifiAntennaEnumModel?
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is tied to this saver's class name and gets the BUNDLERS map, which nothing
         * here fills.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallSelectWifiAntennaFragment\$\$StateSaver", BUNDLERS)
    }
}
