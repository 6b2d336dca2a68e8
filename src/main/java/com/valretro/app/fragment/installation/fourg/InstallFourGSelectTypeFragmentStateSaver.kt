/*
 * Saves the 4G type fragment's mode, selection, device and service location into a Bundle and
 * restores them, each time after the base flow saver has run. The coordinator, adapter and layout
 * manager are not written, so they are not brought back from the bundle.
 */
package com.valretro.app.fragment.installation.fourg

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

@Suppress("DEPRECATION")
open class `InstallFourGSelectTypeFragment$$StateSaver`<T : InstallFourGSelectTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<out Any>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.fourg.InstallFourGSelectTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "mode", fragment.mode)
        // Capitalised key; restore must read the same spelling, as with "ServiceLocation".
        HELPER.putSerializable(bundle, "Selected", fragment.selected)
        HELPER.putSerializable(bundle, "device", fragment.device)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // Mode and device use non-null casts and throw if their keys are absent, while selected
        // and service location may be restored as null.
        fragment.mode = HELPER.getSerializable(bundle, "mode") as InstallLightEmittingMode
        fragment.selected =
            HELPER.getSerializable(bundle, "Selected") as DeviceConnectionModeEnumModel?
        fragment.device = HELPER.getSerializable(bundle, "device") as DeviceModel
        fragment.serviceLocation =
            HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
    }
}
