/*
 * Saves and restores the value-type fragment's device, channel and selection through a Bundle with
 * the Evernote android-state helpers, after the base flow fragment's own state. Each value is
 * stored as a Serializable under a fixed key, and restore must read it with the same spelling,
 * including the capitalised "Selected".
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel

open class `AddInputModuleInputValueTypeFragment$$StateSaver`<T : AddInputModuleInputValueTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Nothing is added to this map here, so no custom bundlers are registered for this class.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputValueTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "input", target.input)
        HELPER.putSerializable(state, "Selected", target.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        (HELPER.getSerializable(state, "device") as DeviceModel?)?.let { target.device = it }
        (HELPER.getSerializable(state, "input") as InputModuleInputChannelModel?)?.let { target.input = it }
        // Device and input are assigned only when present, because they are non-null lateinit
        // fields. The selection is assigned directly, so a missing entry restores null.
        target.selected = HELPER.getSerializable(state, "Selected") as InputModuleInputValueTypeEnumModel?
    }
}
