/*
 * Saves and restores the view type fragment's device, control and candidate list as Serializable
 * bundle entries. It calls the base flow fragment saver first, so inherited state is handled
 * before these fields. save and restore must use the same keys, and restore expects every key to
 * be present, since each value is cast to a non-null type.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel

open class `AddOutputModuleViewTypeFragment$$StateSaver`<T : AddOutputModuleViewTypeFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * Empty map of custom bundlers passed to the helper, so the fields here are stored only
         * through putSerializable.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper =
            InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleViewTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "device", fragment.device)
        HELPER.putSerializable(outState, "control", fragment.control)
        HELPER.putSerializable(outState, "states", fragment.states)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        fragment.device = HELPER.getSerializable(savedState, "device") as DeviceModel
        fragment.control = HELPER.getSerializable(savedState, "control") as OutputModuleControlModel
        // The list's element type is erased at runtime, so this cast cannot check the individual
        // entries.
        @Suppress("UNCHECKED_CAST")
        fragment.states = HELPER.getSerializable(savedState, "states") as ArrayList<OutputModuleOutputControlViewTypeEnumModel>
    }
}
