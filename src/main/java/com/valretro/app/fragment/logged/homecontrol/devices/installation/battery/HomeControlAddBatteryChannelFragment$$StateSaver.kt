/*
 * Saves and restores the battery, the progress model and the selected channels of a
 * HomeControlAddBatteryChannelFragment in a Bundle, after the base fragment saver has handled its
 * own fields. Each value is written as a Serializable under a string key and read back by the same
 * key, then cast to its type, so the keys used in save and restore must match exactly.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.view.progress.GenericProgressModel

import java.util.ArrayList
import java.util.HashMap

open class `HomeControlAddBatteryChannelFragment$$StateSaver`<T : HomeControlAddBatteryChannelFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this class's own name and given an empty bundler map, so all
         * three fields go through plain Serializable put and get.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryChannelFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        val helper = HELPER
        helper.putSerializable(state, "battery", target.battery)
        helper.putSerializable(state, "progress", target.progress)
        helper.putSerializable(state, "SelectedChannels", target.selectedChannels)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        val helper = HELPER
        // The casts are non-null, so restore expects save to have stored a value under every key;
        // a missing or null entry throws here.
        target.battery = helper.getSerializable(state, "battery") as BatteryModel
        target.progress = helper.getSerializable(state, "progress") as GenericProgressModel
        target.selectedChannels = helper.getSerializable(state, "SelectedChannels") as ArrayList<ChannelConfigurationModel>
    }
}
