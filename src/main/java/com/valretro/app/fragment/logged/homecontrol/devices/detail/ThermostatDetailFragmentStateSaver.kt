/*
 * Saves and restores ThermostatDetailFragment's thermostat and deviceId through the android-state
 * library's Bundle helpers, after the base fragment's own fields.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.ThermostatModel

class `ThermostatDetailFragment$$StateSaver`<T : ThermostatDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.detail.ThermostatDetailFragment\$\$StateSaver", BUNDLERS)
    }

    /**
     * The keys "Thermostat" and "id" must match those read in restore; the thermostat is stored as
     * a Serializable.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "Thermostat", target.thermostat)
        HELPER.putString(state, "id", target.deviceId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // The nullable cast lets a fragment saved before its first load restore with no
        // thermostat.
        target.thermostat = HELPER.getSerializable(state, "Thermostat") as ThermostatModel?
        target.deviceId = HELPER.getString(state, "id")
    }
}
