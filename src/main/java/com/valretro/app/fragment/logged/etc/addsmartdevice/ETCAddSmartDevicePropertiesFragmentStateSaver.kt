/*
 * Saves and restores the fragment's smartDeviceType in a Bundle under the key "smartDeviceType" as
 * a Serializable, after super has handled the base flow fragment's state. Restoring assigns the
 * lateinit field again. The name and the coordinator are not saved here.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceTypeModel

open class `ETCAddSmartDevicePropertiesFragment$$StateSaver`<T : ETCAddSmartDevicePropertiesFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the fragment class name plus the $$StateSaver suffix and uses the
         * shared BUNDLERS map.
         */
        private val HELPER = InjectionHelper(ETCAddSmartDevicePropertiesFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "smartDeviceType", fragment.smartDeviceType)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.smartDeviceType = HELPER.getSerializable(bundle, "smartDeviceType") as SmartDeviceTypeModel
    }
}
