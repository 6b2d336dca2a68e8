/*
 * Keeps the info fragment's single smartDeviceType across state save and restore using the
 * Android-State InjectionHelper. The base saver runs first in both directions, then the type is
 * written or read as a Serializable under the key "smartDeviceType".
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceTypeModel

import java.util.HashMap

class `ETCAddSmartDeviceInfoFragment$$StateSaver`<T : ETCAddSmartDeviceInfoFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * Nothing is added to BUNDLERS in this class, so the helper handles only Serializable
         * values here.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceInfoFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        // put the field smartDeviceType into the bundle
        HELPER.putSerializable(bundle, "smartDeviceType", fragment.smartDeviceType)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        // set the field smartDeviceType to the value of the corresponding key in the bundle
        fragment.smartDeviceType = HELPER.getSerializable(bundle, "smartDeviceType") as SmartDeviceTypeModel
    }
}
