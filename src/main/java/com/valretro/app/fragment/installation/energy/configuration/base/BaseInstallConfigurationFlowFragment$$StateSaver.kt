/*
 * Saves and restores the install-configuration base fields under the keys "device",
 * "ServiceLocation" and "configuration". Both directions call the parent flow-fragment saver
 * first. Subclass savers then add their own keys after these ones. The key spelling, including
 * case, must match between save and restore.
 */
package com.valretro.app.fragment.installation.energy.configuration.base

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel

// The class name is looked up by the state library as "<fragment>$$StateSaver"
open class `BaseInstallConfigurationFlowFragment$$StateSaver`<T : BaseInstallConfigurationFlowFragment<*>> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "com.valretro.app.fragment.installation.energy.configuration.base.BaseInstallConfigurationFlowFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // putSerializable requires this model to be Serializable. The same applies to service
        // location and configuration.
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "configuration", target.configuration)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to a non-null type, so restore expects a device entry to be there. A null
        // entry makes the cast throw.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        // Service location is optional, so a null entry restores as null.
        target.serviceLocation = HELPER.getSerializable(
            state,
            "ServiceLocation"
        ) as ServiceLocationModel?
        target.configuration =
            HELPER.getSerializable(state, "configuration") as InstallConfigurationModel
    }

}
