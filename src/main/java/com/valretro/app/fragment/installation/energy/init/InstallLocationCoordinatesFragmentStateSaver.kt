/*
 * Saves the fragment's setup fields into a Bundle and restores them, on top of the base flow
 * fragment's saver, through an InjectionHelper. Each field uses a fixed key, and save and restore
 * must use the same key string for each field. Only the six fields listed are kept.
 * coordinatorMode and deviceModel use non-null casts, matching their lateinit declarations. The
 * other four fields may come back null.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

open class `InstallLocationCoordinatesFragment$$StateSaver`<T : InstallLocationCoordinatesFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        
        // Saved as Serializable. These types must stay Serializable for saving to succeed.
        HELPER.putSerializable(outState, "coordinatorMode", fragment.coordinatorMode)
        HELPER.putSerializable(outState, "deviceModel", fragment.deviceModel)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(outState, "ChargingStation", fragment.chargingStation)
        HELPER.putSerializable(outState, "InfinityConfig", fragment.infinityConfig)
        HELPER.putString(outState, "FroggeeMacAddress", fragment.froggeeMacAddress)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        
        // A plain as cast: a missing or null value fails here, unlike the as? casts used for the
        // optional fields.
        fragment.coordinatorMode = HELPER.getSerializable(savedState, "coordinatorMode") as InstallCoordinatorModeEnumModel
        fragment.deviceModel = HELPER.getSerializable(savedState, "deviceModel") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(savedState, "ServiceLocation") as? ServiceLocationModel
        fragment.chargingStation = HELPER.getSerializable(savedState, "ChargingStation") as? EVChargingStationModel
        fragment.infinityConfig = HELPER.getSerializable(savedState, "InfinityConfig") as? InfinityHighLevelConfigurationModel
        fragment.froggeeMacAddress = HELPER.getString(savedState, "FroggeeMacAddress")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the saver's class name. The empty BUNDLERS map means no custom
         * bundlers are registered.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment\$\$StateSaver", BUNDLERS)
    }

}
