/*
 * Saves and restores the fragment's smartDeviceId in a Bundle through the android-state
 * InjectionHelper, after the base fragment's own state, so a recreated fragment can fetch the same
 * device again.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

import java.util.HashMap

class `EVLineSmartDevicesFragment$$StateSaver`<T : EVLineSmartDevicesFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()

        private val HELPER: InjectionHelper = InjectionHelper(
                "com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesFragment\$\$StateSaver",
                BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putString(state, "smartDeviceId", target.smartDeviceId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // This must run before smartDeviceId is read, because the field is lateinit.
        target.smartDeviceId = HELPER.getString(state, "smartDeviceId")
    }
}
