/*
 * Saves and restores InstallPhysicalFragment's deviceType and configuration in a Bundle as
 * Serializable values, after the superclass has handled the base flow fragment's own state.
 */
package com.valretro.app.fragment.installation.energy.physical

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel

open class `InstallPhysicalFragment$$StateSaver`<T : InstallPhysicalFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * No custom bundlers are put in this map, so the helper is given an empty one.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.physical.InstallPhysicalFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "deviceType", target!!.deviceType)
        HELPER.putSerializable(state, "configuration", target!!.configuration)
    }

    /**
     * Keys must match those written in save; each value is cast back to its model type.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target!!.deviceType = HELPER.getSerializable(state, "deviceType") as DeviceTypeEnumModel
        target!!.configuration = HELPER.getSerializable(state, "configuration") as InstallConfigurationModel
    }
}
