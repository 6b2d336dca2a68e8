/*
 * Writes the fragment's three @State fields into a Bundle and reads them back, after the base
 * class has handled its own fields. Save and restore must use the same keys, and the service
 * location key differs in case from the other two.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel

open class `ChannelConfigurationDetailFragment$$StateSaver`<T : ChannelConfigurationDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "channel", target.channel)
        HELPER.putSerializable(state, "deviceType", target.deviceType)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Casting to a non-null type makes restore throw if channel or deviceType is missing.
        target.channel = HELPER.getSerializable(state, "channel") as ChannelConfigurationModel
        target.deviceType = HELPER.getSerializable(state, "deviceType") as DeviceTypeEnumModel
        // The nullable cast lets a missing service location come back as null.
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }

    companion object {

        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        /**
         * No custom bundlers are registered, so every value goes through the helper's Serializable
         * handling.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationDetailFragment\$\$StateSaver", BUNDLERS)
    }
}
