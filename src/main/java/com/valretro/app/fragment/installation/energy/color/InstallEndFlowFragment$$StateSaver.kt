/*
 * Copies the fragment's status, state, device and service location into a Bundle and back, after
 * the base flow fragment's saver has handled its own fields. Each value is written and read under
 * the same string key, so a key changed in save must also be changed in restore.
 */
package com.valretro.app.fragment.installation.energy.color

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`

import java.util.HashMap

// Looked up by name by the StateSaver library, hence the generated class name.
open class `InstallEndFlowFragment$$StateSaver`<T : InstallEndFlowFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "state", fragment.state)
        HELPER.putSerializable(bundle, "device", fragment.device)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(bundle, "status", fragment.status)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // State, device and status are force-unwrapped, so restoring from a bundle that lacks any
        // of these keys throws. The service location is nullable and may come back null.
        fragment.state = HELPER.getSerializable(bundle, "state")!!
        fragment.device = HELPER.getSerializable(bundle, "device")!!
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation")
        fragment.status = HELPER.getSerializable(bundle, "status")!!
    }

}
