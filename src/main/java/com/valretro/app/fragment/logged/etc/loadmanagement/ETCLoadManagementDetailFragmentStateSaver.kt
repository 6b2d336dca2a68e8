/*
 * Saves and restores the fragment's smartDevice across instance-state bundles, after the base
 * fragment's own state is handled. save writes the device as a Serializable under the
 * "smartDevice" key. restore assigns it back only when that entry exists, so a bundle without it
 * leaves the field unset.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceModel

class `ETCLoadManagementDetailFragment$$StateSaver`<T : ETCLoadManagementDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        HELPER.putSerializable(state, "smartDevice", fragment.smartDevice)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        (HELPER.getSerializable(savedState, "smartDevice") as SmartDeviceModel?)?.let { fragment.smartDevice = it }
    }
}
