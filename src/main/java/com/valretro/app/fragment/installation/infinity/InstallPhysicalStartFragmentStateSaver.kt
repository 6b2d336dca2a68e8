/*
 * Saves and restores the fields of InstallPhysicalStartFragment in a Bundle, after the superclass
 * saver has handled the base fragment's own fields. save and restore use the same six string keys,
 * which must stay identical, including their case.
 */
package com.valretro.app.fragment.installation.infinity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

import java.util.HashMap

class `InstallPhysicalStartFragment$$StateSaver`<T: InstallPhysicalStartFragment>: `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * No custom Bundler is put in this map, and the companion shares the map and HELPER across
         * all instances.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "coordinatorMode", target.coordinatorMode)
        HELPER.putSerializable(state, "mode", target.mode)
        HELPER.putSerializable(state, "deviceModel", target.deviceModel)
        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "EvChargingStationModel", target.evChargingStationModel)
        HELPER.putSerializable(state, "InfinityHighLevelConfig", target.infinityHighLevelConfig)
    }

    /**
     * Non-null fields use a hard cast, which throws if a key is missing, while the two optional
     * fields use as? and come back as null.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.coordinatorMode = HELPER.getSerializable(state, "coordinatorMode") as InstallCoordinatorModeEnumModel
        // onCreateView reassigns mode from coordinatorMode the next time it runs.
        target.mode = HELPER.getSerializable(state, "mode") as InstallPhysicalStartFragmentModeEnumModel
        target.deviceModel = HELPER.getSerializable(state, "deviceModel") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
        target.evChargingStationModel = HELPER.getSerializable(state, "EvChargingStationModel") as? EVChargingStationModelEnumModel
        target.infinityHighLevelConfig = HELPER.getSerializable(state, "InfinityHighLevelConfig") as? InfinityHighLevelConfigurationModel
    }
}
