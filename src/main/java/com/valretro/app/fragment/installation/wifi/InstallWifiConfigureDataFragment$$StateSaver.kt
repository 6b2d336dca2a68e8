/*
 * Copies the Wi-Fi configure fragment's inputs and progress into a Bundle and back, so the step
 * survives the fragment being recreated. Both save and restore first hand off to the base flow
 * fragment's saver, then deal with this fragment's own fields through one shared InjectionHelper.
 * Each field is written under a fixed string key and read back under the same key, so save and
 * restore must keep matching keys and types. Enums and models use serializable entries, while the
 * MAC address, password, SSID and MQTT URL use string entries.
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
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.model.install.FourGRegistrationStatusModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel

import java.util.HashMap

open class `InstallWifiConfigureDataFragment$$StateSaver`<T : InstallWifiConfigureDataFragment>  : `BaseFlowFragment$$StateSaver`<T>(){

    companion object {
        /**
         * Nothing is added to this map here, so every field below relies on the helper's built-in
         * serializable or string handling.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallWifiConfigureDataFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        // The base class stores its fields first, and restore follows the same order, so both
        // layers share the one Bundle.
        super.save(target, state)

        // Keys are case-sensitive and mix styles ("mode" next to "State"); renaming one here means
        // renaming it in restore as well.
        HELPER.putSerializable(state, "mode", target.mode)
        HELPER.putSerializable(state, "State", target.state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChargingStation", target.chargingStation)
        HELPER.putSerializable(state, "Hotspot", target.hotspot)
        HELPER.putSerializable(state, "FourGRegistrationStatus", target.fourGRegistrationStatus)
        HELPER.putSerializable(state, "WifiAntenna", target.wifiAntenna)
        HELPER.putString(state, "MacAddress", target.macAddress)
        HELPER.putString(state, "Password", target.password)
        HELPER.putString(state, "ConnectMqttUrl", target.connectMqttUrl)
        HELPER.putString(state, "ConnectPassword", target.connectPassword)
        HELPER.putString(state, "ConnectSSID", target.connectSSID)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // These three casts are to non-null types, so restore expects save to have stored mode,
        // state and device; a missing key makes the cast throw.
        target.mode = HELPER.getSerializable(state, "mode") as InstallLightEmittingMode
        target.state = HELPER.getSerializable(state, "State") as InstallWifiConfigureDataStateEnumModel
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.chargingStation = HELPER.getSerializable(state, "ChargingStation") as EVChargingStationModel?
        target.hotspot = HELPER.getSerializable(state, "Hotspot") as HotspotModel?
        target.fourGRegistrationStatus = HELPER.getSerializable(state, "FourGRegistrationStatus") as FourGRegistrationStatusModel?
        target.wifiAntenna = HELPER.getSerializable(state, "WifiAntenna") as InstallationWifiAntennaEnumModel?
        target.macAddress = HELPER.getString(state, "MacAddress")
        target.password = HELPER.getString(state, "Password")
        target.connectMqttUrl = HELPER.getString(state, "ConnectMqttUrl")
        target.connectPassword = HELPER.getString(state, "ConnectPassword")
        target.connectSSID = HELPER.getString(state, "ConnectSSID")
    }

}
