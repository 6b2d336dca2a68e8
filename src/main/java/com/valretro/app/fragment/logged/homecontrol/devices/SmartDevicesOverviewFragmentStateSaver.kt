package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

// The state saver library finds this class by its name, so the name has to stay as it is.
open class `SmartDevicesOverviewFragment$$StateSaver`<T : SmartDevicesOverviewFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    /**
     * HELPER is keyed by this class's name; BUNDLERS stays empty because no saved field uses a
     * custom bundler.
     */
    companion object {
        private val BUNDLERS = hashMapOf<String, Bundler<*>>()
        private val HELPER = InjectionHelper(SmartDevicesOverviewFragment::class.java.name + "$\$StateSaver", BUNDLERS)
    }

    /**
     * Base fields are saved first; "type" is then added to the same bundle.
     */
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "type", fragment.type)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The key must match the one in save, and the cast assumes the stored value is a
        // DevicesControlTypeEnumModel.
        fragment.type = HELPER.getSerializable(bundle, "type") as DevicesControlTypeEnumModel
    }
}
