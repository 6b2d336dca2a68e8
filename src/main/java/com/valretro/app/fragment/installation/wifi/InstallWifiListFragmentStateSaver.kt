/*
 * Saves and restores the fragment's mode, device and serviceLocation in a Bundle as Serializable
 * values, after the parent saver has handled the base flow fragment's own state.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

open class `InstallWifiListFragment$$StateSaver`<T : InstallWifiListFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(
        target: T,
        state: Bundle
    ) {
        super.save(target, state)
        // These keys must match the ones read in restore, including the capitalised
        // ServiceLocation key.
        HELPER.putSerializable(state, "mode", target.mode)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
    }

    override fun restore(
        target: T,
        state: Bundle
    ) {
        super.restore(target, state)
        target.mode = HELPER.getSerializable(state, "mode") as InstallLightEmittingMode
        // mode and device are cast to non-null types, so restoring from a bundle without them
        // throws; only serviceLocation may come back null.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.serviceLocation =
            HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is keyed by this saver's class name and given an empty bundler map.
         */
        private val HELPER: InjectionHelper =
            InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallWifiListFragment\$\$StateSaver", BUNDLERS)
    }
}
