/*
 * Writes device and serviceLocation into the fragment's saved Bundle after the base class's
 * fields, and reads them back in the same order. The keys "device" and "ServiceLocation" must
 * match exactly between save and restore. No custom bundlers are registered, so both values go
 * through plain Serializable storage.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

open class `InstallWifiRescanFragment$$StateSaver`<T : InstallWifiRescanFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to a non-null type, so restoring from a Bundle without a device throws.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallWifiRescanFragment\$\$StateSaver", BUNDLERS)
    }
}
