/*
 * Writes the fragment's install mode, device type and service location into a Bundle and reads
 * them back, after the base saver has handled inherited state. It uses the android-state library's
 * InjectionHelper. Save and restore must use identical keys.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel

class `ChannelConfigurationFragment$$StateSaver`<T: ChannelConfigurationFragment>: `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * BUNDLERS is empty, so the helper only applies its own put and get calls for these types.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The key spelling matters, because restore reads the same three strings.
        HELPER.putBoolean(outState, "InstallMode", fragment.isInstallMode)
        HELPER.putSerializable(outState, "deviceType", fragment.deviceType)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        fragment.isInstallMode = HELPER.getBoolean(savedState, "InstallMode")
        (HELPER.getSerializable(savedState, "deviceType") as DeviceTypeEnumModel?)?.let { fragment.deviceType = it }
        // A null service location is kept as null, and the fragment then falls back to the active
        // location.
        fragment.serviceLocation = HELPER.getSerializable(savedState, "ServiceLocation") as ServiceLocationModel?
    }
}
