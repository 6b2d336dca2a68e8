/*
 * Saves and restores DeviceDetailFragment's device field in a Bundle under the key "device". The
 * base fragment's state is handled first, through the state library's injection helper.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import java.util.HashMap

/**
 * Class for state saving and restoring.
 */

open class `DeviceDetailFragment$$StateSaver`<T : DeviceDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.DeviceDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast throws if the bundle holds no value under "device" or holds one that is not a
        // DeviceModel.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
    }
}
