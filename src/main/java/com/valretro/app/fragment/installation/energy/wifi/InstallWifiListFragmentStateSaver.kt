/*
 * Saves and restores the @State fields of InstallWifiListFragment in a Bundle, after the base flow
 * fragment's saver handles its own fields.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import java.util.HashMap

@Suppress("UNCHECKED_CAST")
class `InstallWifiListFragment$$StateSaver`<T : InstallWifiListFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.wifi.InstallWifiListFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        // Each key must match the one read in restore, or the value comes back empty.
        HELPER.putBoolean(state, "Reset", target.reset)

        HELPER.putSerializable(state, "device", target.device)

        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.reset = HELPER.getBoolean(state, "Reset")

        // The cast is non-null, so restore expects a device to have been saved.
        target.device = HELPER.getSerializable(state, "device") as com.valretro.app.model.DeviceModel

        // The service location may be absent, so it is cast as nullable.
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as com.valretro.app.model.ServiceLocationModel?
    }

}
