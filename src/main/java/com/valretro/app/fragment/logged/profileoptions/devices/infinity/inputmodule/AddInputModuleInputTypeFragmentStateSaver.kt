/*
 * Saves and restores the type fragment's device, input and selected fields in a Bundle through an
 * InjectionHelper, after the base class handles its own fields. save and restore use the same
 * three keys, so renaming a key on only one side loses that value.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel

open class `AddInputModuleInputTypeFragment$$StateSaver`<T: AddInputModuleInputTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = hashMapOf<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // Reading the lateinit fields here requires that they were already set, as newInstance
        // does.
        HELPER.putSerializable(bundle, "device", fragment.device)
        HELPER.putSerializable(bundle, "input", fragment.input)
        // selected may be null, which is why restore casts it to a nullable type while device and
        // input use non-null casts.
        HELPER.putSerializable(bundle, "Selected", fragment.selected)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.device = HELPER.getSerializable(bundle, "device") as DeviceModel
        fragment.input = HELPER.getSerializable(bundle, "input") as InputModuleInputChannelModel
        fragment.selected = HELPER.getSerializable(bundle, "Selected") as InputModuleInputTypeEnumModel?
    }
}
