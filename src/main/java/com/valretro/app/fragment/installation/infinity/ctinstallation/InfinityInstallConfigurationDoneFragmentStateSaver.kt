/*
 * Saves and restores the fragment's device and serviceLocation in a Bundle as Serializable values,
 * under the keys "device" and "serviceLocation". It runs after the base flow fragment's own save
 * and restore, so the parent's state is handled first.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

class `InfinityInstallConfigurationDoneFragment$$StateSaver`<T : InfinityInstallConfigurationDoneFragment>: `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver's class name; the bundler map stays empty, so no
         * custom bundlers apply.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigurationDoneFragment\$\$StateSaver",
                BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // The non-null `as` cast throws if the key is missing or holds null.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel

        target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
    }
}
