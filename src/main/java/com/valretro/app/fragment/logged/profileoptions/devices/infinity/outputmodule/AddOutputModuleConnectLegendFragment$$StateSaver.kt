/*
 * Saves the fragment's device and control fields into a Bundle under the keys "device" and
 * "control", and reads them back on restore. In both directions the parent saver handles the
 * BaseFlowFragment fields first. Restore reads the same keys that save writes.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

open class `AddOutputModuleConnectLegendFragment$$StateSaver`<T : AddOutputModuleConnectLegendFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "control", target.control)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to a non-null type, so restoring from a Bundle without this key throws
        // instead of leaving the lateinit field unset.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.control = HELPER.getSerializable(state, "control") as OutputModuleControlModel
    }

    companion object {
        /**
         * No custom bundlers are registered, so the helper only uses its built-in Serializable
         * handling.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleConnectLegendFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
