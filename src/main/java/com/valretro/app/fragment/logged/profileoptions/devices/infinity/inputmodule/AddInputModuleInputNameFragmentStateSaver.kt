/*
 * Writes the fragment's device and inputId into a Bundle after the base class's fields, and reads
 * them back in the same order under the same keys.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel

open class `AddInputModuleInputNameFragment$$StateSaver`<T : AddInputModuleInputNameFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputNameFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "device", target.device)
        // The boxed form keeps a null inputId null across save and restore.
        HELPER.putBoxedInt(state, "inputId", target.inputId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // A missing device entry makes this cast throw, since DeviceModel is not nullable.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.inputId = HELPER.getBoxedInt(state, "inputId")
    }
}
