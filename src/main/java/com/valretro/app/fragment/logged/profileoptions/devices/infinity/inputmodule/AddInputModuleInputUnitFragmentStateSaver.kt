/*
 * Saves and restores the unit fragment's device, selected and input fields in a Bundle through an
 * InjectionHelper, after the base class handles its own fields. Values are matched by key, so the
 * differing put order does not matter.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

open class `AddInputModuleInputUnitFragment$$StateSaver`<T: AddInputModuleInputUnitFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = hashMapOf<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputUnitFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "device", fragment.device)
        HELPER.putSerializable(bundle, "Selected", fragment.selected)
        HELPER.putSerializable(bundle, "input", fragment.input)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.device = HELPER.getSerializable(bundle, "device") as DeviceModel
        // Only the selection uses a nullable cast, since no unit may have been chosen. device and
        // input are cast as non-null and must have been saved.
        fragment.selected = HELPER.getSerializable(bundle, "Selected") as UnitTypeEnumModel?
        fragment.input = HELPER.getSerializable(bundle, "input") as InputModuleInputChannelModel
    }
}
