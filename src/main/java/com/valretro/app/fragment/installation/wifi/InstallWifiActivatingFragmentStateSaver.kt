/*
 * Saves and restores the activation fragment's inputs and current state in a Bundle, after handing
 * off to the base flow fragment's saver so that inherited fields are handled first. save writes
 * each field under a fixed key, and restore reads it back under the same key, so the key strings
 * in both methods must stay in sync.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel

open class `InstallWifiActivatingFragment$$StateSaver`<T: InstallWifiActivatingFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is built with this saver's class name and an empty bundler map, so values go
         * through its plain put and get methods.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallWifiActivatingFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "mode", target.mode)
        // The last layout state is stored alongside the inputs and restored into the state field.
        HELPER.putSerializable(state, "State", target.state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChargingStation", target.chargingStation)
        HELPER.putString(state, "MacAddress", target.macAddress)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // mode, State and device are cast to non-null types, so restoring from a bundle without
        // them throws. The service location, charging station and MAC address may come back null.
        target.mode = HELPER.getSerializable(state, "mode") as InstallLightEmittingMode
        target.state = HELPER.getSerializable(state, "State") as InstallWifiActivatingStateEnumModel
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.chargingStation = HELPER.getSerializable(state, "ChargingStation") as EVChargingStationModel?
        target.macAddress = HELPER.getString(state, "MacAddress") as String?
    }
}
