/*
 * Writes the fragment's device and input into a Bundle and reads them back. The base flow saver
 * always runs first in both directions, so its fields are handled before these two.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

class `AddInputModuleInputCustomUnitFragment$$StateSaver`<T : AddInputModuleInputCustomUnitFragment> :
        `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * No custom bundlers are registered, and the helper is keyed by the fragment's class name
         * plus the saver suffix.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(AddInputModuleInputCustomUnitFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Reading the lateinit properties here throws if newInstance never set them.
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "input", target.input)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The keys must match those written in save; a missing or null value makes the non-null
        // cast throw.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.input = HELPER.getSerializable(state, "input") as InputModuleInputChannelModel
    }
}
