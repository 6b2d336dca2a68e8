/*
 * Saves and restores the fragment's smartDeviceCreation field in a Bundle under the key
 * "smartDeviceCreation", on top of the base flow fragment's saver. In both directions the base
 * saver runs first. Values pass through one shared InjectionHelper, built with this class's name
 * and an empty bundler map.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceCreationModel

import java.util.HashMap

/**
 * Enables the saving and restoring of the classes fields
 */
open class `HomeControlAddSmartDeviceWithSwitchExplanationFragment$$StateSaver`<T : HomeControlAddSmartDeviceWithSwitchExplanationFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // Reading the lateinit field throws UninitializedPropertyAccessException if newInstance
        // never set it.
        HELPER.putSerializable(bundle, "smartDeviceCreation", fragment.smartDeviceCreation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // If the stored value is null, the cast to the non-null model type throws.
        fragment.smartDeviceCreation =
            HELPER.getSerializable(bundle, "smartDeviceCreation") as SmartDeviceCreationModel
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchExplanationFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
