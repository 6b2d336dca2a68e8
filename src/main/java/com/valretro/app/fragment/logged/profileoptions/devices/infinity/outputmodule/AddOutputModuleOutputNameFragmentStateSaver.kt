/*
 * Chains to the base flow fragment saver before handling its own fields, in both save and restore,
 * so inherited state is processed first. It writes device and control as Serializable values under
 * fixed keys and reads them back with casts.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

/**
 * Saves and restores the fragment's device and control in its instance state.
 */
class `AddOutputModuleOutputNameFragment$$StateSaver`<T : AddOutputModuleOutputNameFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // The keys "device" and "control" must match the ones read in restore.
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "control", target.control)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Both casts are to non-null types, so a missing key yields null and the cast throws
        // instead of leaving the property uninitialized.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.control = HELPER.getSerializable(state, "control") as OutputModuleControlModel
    }

    companion object {

        /**
         * Left empty, so the helper has no custom Bundlers to use.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The saver's fully qualified class name is passed to the helper as its base key,
         * alongside the empty bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputNameFragment\$\$StateSaver", BUNDLERS)
    }

}
