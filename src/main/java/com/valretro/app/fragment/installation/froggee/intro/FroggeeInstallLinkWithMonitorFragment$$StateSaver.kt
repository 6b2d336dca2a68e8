/*
 * Saves the link-with-monitor fragment's service location, MAC address and serial number into a
 * Bundle and reads them back, after the base flow saver has handled its own fields. save and
 * restore use the same key strings, so renaming a key in one method without the other loses that
 * value on restore. The helper is built with an empty bundler map, so each value goes through the
 * plain serializable or string accessors.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

@Suppress("UNCHECKED_CAST")
open class `FroggeeInstallLinkWithMonitorFragment$$StateSaver`<T: FroggeeInstallLinkWithMonitorFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    /**
     * The base saver runs first so the inherited flow state is written before this class adds its
     * own keys.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state,"ServiceLocation", target.serviceLocation)
        HELPER.putString(state,"MacAddress", target.macAddress)
        HELPER.putString(state,"SerialNumber", target.serialNumber)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.serviceLocation = HELPER.getSerializable<ServiceLocationModel>(state,"ServiceLocation")
        target.macAddress = HELPER.getString(state,"MacAddress")
        target.serialNumber = HELPER.getString(state,"SerialNumber")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallLinkWithMonitorFragment\$\$StateSaver", BUNDLERS)
    }
}
