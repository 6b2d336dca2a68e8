/*
 * Saves and restores the detail fragment's smartDevice and deviceId in a Bundle. Each call first
 * lets the base fragment's saver handle its own fields, and then stores these two fields through
 * an InjectionHelper. The keys "SmartDevice" and "deviceId" must match between save and restore.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceModel

import java.util.HashMap

open class `CarChargerLedControllerDetailFragment$$StateSaver`<T : CarChargerLedControllerDetailFragment> :
    `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        /**
         * Holds no entries here, because both fields use the helper's built-in serializable and
         * string calls.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerLedControllerDetailFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Stores the whole cached device, including any local edits, so a recreated fragment
        // starts with them.
        HELPER.putSerializable(state, "SmartDevice", target.smartDevice)
        HELPER.putString(state, "deviceId", target.deviceId)
    }

    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)
        // The cast is nullable, so a missing entry restores smartDevice as null.
        target.smartDevice = HELPER.getSerializable(savedState, "SmartDevice") as SmartDeviceModel?
        target.deviceId = HELPER.getString(savedState, "deviceId")
    }
}
