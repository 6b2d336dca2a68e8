/*
 * Keeps the category fragment's smartDeviceTypes across state save and restore using the
 * Android-State InjectionHelper. Each call first lets the base saver handle the BaseFlowFragment
 * fields and then writes or reads the list under the key "smartDeviceTypes".
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceTypeModel

import java.util.HashMap

class `ETCAddSmartDeviceCategoryFragment$$StateSaver`<T : ETCAddSmartDeviceCategoryFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * No entries are added to BUNDLERS in this class, so the list goes through the plain
         * Serializable path.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceCategoryFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        // put the field smartDeviceTypes into the bundle
        HELPER.putSerializable(bundle, "smartDeviceTypes", fragment.smartDeviceTypes)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        // set the field smartDeviceTypes to the value of the corresponding key in the bundle
        fragment.smartDeviceTypes = HELPER.getSerializable(bundle, "smartDeviceTypes") as ArrayList<SmartDeviceTypeModel>
    }
}
