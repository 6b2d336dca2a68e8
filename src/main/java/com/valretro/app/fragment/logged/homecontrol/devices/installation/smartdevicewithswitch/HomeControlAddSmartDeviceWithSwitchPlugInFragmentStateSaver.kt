/*
 * Saves smartDeviceCreation into the fragment's saved-state Bundle and reads it back on restore,
 * after the base saver has handled the base fragment's fields.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceCreationModel

open class `HomeControlAddSmartDeviceWithSwitchPlugInFragment$$StateSaver`<T : HomeControlAddSmartDeviceWithSwitchPlugInFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        /**
         * No custom bundlers are registered, so the helper only receives this empty map.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchPlugInFragment\$\$StateSaver",
                BUNDLERS
            )
    }

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        // The same "smartDeviceCreation" key must be used for both save and restore.
        HELPER.putSerializable(state, "smartDeviceCreation", fragment.smartDeviceCreation)
    }

    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        // A cast to a non-null type throws if the stored value is missing or is another type.
        fragment.smartDeviceCreation =
            HELPER.getSerializable(state, "smartDeviceCreation") as SmartDeviceCreationModel
    }
}
