/*
 * Keeps the fragment's device and control across recreation by writing them to the Bundle as
 * Serializable values under the keys "device" and "control". The base class saves and restores its
 * own state first. On restore, a field is assigned only when its value is present, so a missing
 * key leaves that lateinit field unset.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

open class `AddOutputModuleOutputStatesSingleFragment$$StateSaver`<T : AddOutputModuleOutputStatesSingleFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver class's fully qualified name and shares the BUNDLERS
         * map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputStatesSingleFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "control", target.control)
    }

    /**
     * super.restore runs first, so the base fragment's fields are back before device and control
     * are reassigned.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        (HELPER.getSerializable(state, "device") as DeviceModel?)?.let { target.device = it }
        (HELPER.getSerializable(state, "control") as OutputModuleControlModel?)?.let { target.control = it }
    }
}
