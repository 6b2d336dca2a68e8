/*
 * Saves and restores the fragment's smartDeviceCreation model in a Bundle under the key
 * "smartDeviceCreation", after the superclass has handled the base flow fragment's state.
 * InjectionHelper, keyed by this saver's class name, does the Bundle reads and writes.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceCreationModel
import java.util.HashMap

open class `HomeControlAddSmartDeviceWithSwitchNameFragment$$StateSaver`<T : HomeControlAddSmartDeviceWithSwitchNameFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "smartDeviceCreation", fragment.smartDeviceCreation)
    }

    /**
     * If the key is absent or holds null, the field is left unassigned, so a fragment recreated
     * without it keeps smartDeviceCreation uninitialized.
     */
    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        (HELPER.getSerializable(bundle, "smartDeviceCreation") as SmartDeviceCreationModel?)?.let {
            fragment.smartDeviceCreation = it
        }
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchNameFragment\$\$StateSaver", BUNDLERS)
    }
}
