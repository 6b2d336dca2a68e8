/*
 * Writes the fragment's channelId and froggee into a Bundle as Serializable values and reads them
 * back, after the base saver handles the base fragment's state. Keys must match between save and
 * restore: "ChannelId" and "froggee".
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import java.util.HashMap

/**
 * Saves and restores the fragment's @State properties.
 */
open class `FroggeeChannelConfigurationFragment$$StateSaver`<T : FroggeeChannelConfigurationFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * No bundlers are added here; the map is only handed to the helper.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeChannelConfigurationFragment\$\$StateSaver", BUNDLERS)
    }

    /**
     * The base state is saved first, then the two fields of this fragment.
     */
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "ChannelId", fragment.channelId)
        HELPER.putSerializable(bundle, "froggee", fragment.froggee)
    }

    /**
     * channelId is always assigned, null included; froggee is assigned only when the bundle holds
     * one, because the lateinit property cannot take null and keeps its current value otherwise.
     */
    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.channelId = HELPER.getSerializable(bundle, "ChannelId") as FroggeeInstallInputEnumModel?
        (HELPER.getSerializable(bundle, "froggee") as FroggeeModel?)?.let { fragment.froggee = it }
    }
}
