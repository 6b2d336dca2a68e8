/*
 * Saves the fragment's device and service location into a Bundle, in addition to the base flow
 * fragment's state, and puts them back on restore. All values go through an InjectionHelper keyed
 * by the fragment's canonical class name.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

open class `InfinityInstallConfigCheckFragment$$StateSaver`<T : InfinityInstallConfigCheckFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The keys "device" and "ServiceLocation" must match the keys read in restore, including
        // their case.
        HELPER.putSerializable(outState, "device", fragment.device)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
        // The cast to a non-null DeviceModel requires that a device was saved; serviceLocation is
        // cast as nullable.
        fragment.device = HELPER.getSerializable(savedInstanceState, "device") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(savedInstanceState, "ServiceLocation") as ServiceLocationModel?
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()
        /**
         * The bundler map is empty, so values are stored only through the helper's serializable
         * put and get.
         */
        private val HELPER = InjectionHelper("${InfinityInstallConfigCheckFragment::class.java.canonicalName}\$\$StateSaver", BUNDLERS)
    }
}
