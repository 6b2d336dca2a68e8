/*
 * Saves and restores the timeout fragment's device and service location through the android-state
 * InjectionHelper, after its parent saver handles the base fragment's state. Both values go into
 * the bundle as Serializable. Restore must read the same keys that save wrote.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

open class `InstallModbusTCPTimeoutFragment$$StateSaver`<T : InstallModbusTCPTimeoutFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Stays empty, so no custom bundlers are registered for these fields.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallModbusTCPTimeoutFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "device", fragment.device)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The result is cast to non-null DeviceModel, so a bundle with no "device" entry makes
        // restore throw. The key's spelling must match save exactly.
        fragment.device = HELPER.getSerializable(bundle, "device") as DeviceModel
        // A nullable cast, so a service location saved as null comes back as null.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
    }
}
