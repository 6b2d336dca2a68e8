/*
 * Saves and restores this fragment's mode, selection, device and service location in a Bundle,
 * after the base saver handles its own fields. Each value goes through putSerializable and
 * getSerializable under a fixed key, and restore casts each value back to its field's type. The
 * coordinator is not among the saved fields.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

open class `InstallWifiOrEthernetFragment$$StateSaver`<T : InstallWifiOrEthernetFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's class name and uses the empty bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallWifiOrEthernetFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // These keys must match the ones in restore exactly, including the capitalised "Selected"
        // and "ServiceLocation".
        HELPER.putSerializable(outState, "mode", fragment.mode)
        HELPER.putSerializable(outState, "Selected", fragment.selected)
        HELPER.putSerializable(outState, "device", fragment.device)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)

    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // Mode and device are cast to non-null types, so a missing key makes the cast throw;
        // selection and service location may come back null.
        fragment.mode = HELPER.getSerializable(savedState, "mode") as InstallLightEmittingMode
        fragment.selected = HELPER.getSerializable(savedState, "Selected") as DeviceConnectionModeEnumModel?
        fragment.device = HELPER.getSerializable(savedState, "device") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(savedState, "ServiceLocation") as ServiceLocationModel?
    }
}
