/*
 * Writes the fragment's smartDeviceCreation into a Bundle as a Serializable under the key
 * "smartDeviceCreation" and reads it back on restore. The parent saver handles the
 * BaseScanFragment fields first.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.energy.init.`BaseScanFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceCreationModel
import java.util.HashMap

class `HomeControlAddSmartDeviceWithSwitchScanFragment$$StateSaver`<T : HomeControlAddSmartDeviceWithSwitchScanFragment> :
    `BaseScanFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: Map<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchScanFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "smartDeviceCreation", fragment.smartDeviceCreation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The non-null cast needs a bundle written by save; if the key is missing, the cast
        // throws.
        fragment.smartDeviceCreation = HELPER.getSerializable(bundle, "smartDeviceCreation") as SmartDeviceCreationModel
    }
}
