/*
 * Saves the fragment's device and input into a Bundle and reads them back, each time after the
 * base saver has handled its own fields. Both methods use the keys "device" and "input", so the
 * two methods must keep them the same. Restore expects both values to be present, because the
 * non-null casts throw if either key holds no value.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

open class `EditInputModuleInputFragment$$StateSaver`<T : EditInputModuleInputFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "input", target.input)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.input = HELPER.getSerializable(state, "input") as InputModuleInputChannelModel
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The helper gets an empty bundler map, so both values go through its serializable
         * accessors and no custom bundler is used.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.EditInputModuleInputFragment\$\$StateSaver", BUNDLERS)
    }

}
