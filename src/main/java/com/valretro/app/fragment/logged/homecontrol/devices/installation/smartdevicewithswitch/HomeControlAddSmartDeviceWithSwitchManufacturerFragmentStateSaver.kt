/*
 * Saves and restores the fragment's smartDeviceCreation with the android-state library, after the
 * base fragment's own state. The model is written as a Serializable under the key
 * "smartDeviceCreation" and read back with that same key.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceCreationModel
import java.util.HashMap

open class `HomeControlAddSmartDeviceWithSwitchManufacturerFragment$$StateSaver`<T: HomeControlAddSmartDeviceWithSwitchManufacturerFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchManufacturerFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "smartDeviceCreation", fragment.smartDeviceCreation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // The cast throws if the key is missing, so restore expects a bundle that save wrote.
        fragment.smartDeviceCreation = HELPER.getSerializable(savedState, "smartDeviceCreation") as SmartDeviceCreationModel
    }
}
