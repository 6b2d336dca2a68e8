/*
 * Writes the fragment's deviceType and configuration into a Bundle and reads them back through the
 * Evernote StateSaver InjectionHelper. Each method calls the base fragment's saver first, so
 * inherited state is handled before these two fields.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel

open class `InstallVideoGuideFragment$$StateSaver`<T: InstallVideoGuideFragment>: `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "deviceType", target.deviceType)
        HELPER.putSerializable(state, "configuration", target.configuration)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The keys here must match the ones used in save; each value is cast back to its declared
        // model type.
        target.deviceType = HELPER.getSerializable(state, "deviceType") as DeviceTypeEnumModel
        target.configuration = HELPER.getSerializable(state, "configuration") as InstallConfigurationModel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.InstallVideoGuideFragment\$\$StateSaver", BUNDLERS)
    }
}
