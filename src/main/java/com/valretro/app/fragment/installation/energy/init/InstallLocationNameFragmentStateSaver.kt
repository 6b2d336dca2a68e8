/*
 * Saves and restores the fragment's fields in a Bundle for the Android-State library. The base
 * fragment's saver runs first in both directions. save and restore use the same seven keys, so a
 * key renamed on one side only comes back as null on the other.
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
import java.util.HashMap

// Class name must match the "<Target>$$StateSaver" form that the state library looks up by reflection
open class `InstallLocationNameFragment$$StateSaver`<T : InstallLocationNameFragment>: `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * BUNDLERS stays empty because no custom bundlers are registered, so every field goes
         * through the plain serializable or string helpers.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // The coordinator and view model are not stored; after restore, onCreateView and initViews
        // rebuild them.
        HELPER.putSerializable(state, "coordinatorMode", target.coordinatorMode);
        HELPER.putSerializable(state, "mode", target.mode);
        HELPER.putSerializable(state, "deviceModel", target.deviceModel);
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation);
        HELPER.putSerializable(state, "ChargingStation", target.chargingStation);
        HELPER.putSerializable(state, "InfinityConfig", target.infinityConfig);
        HELPER.putString(state, "FroggeeMacAddress", target.froggeeMacAddress);
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // These three use non-null casts, so a missing or null value throws here, while the other
        // four may come back null. mode is restored but onCreateView recomputes it from
        // coordinatorMode anyway.
        target.coordinatorMode = HELPER.getSerializable(state, "coordinatorMode") as InstallCoordinatorModeEnumModel;
        target.mode = HELPER.getSerializable(state, "mode") as InstallLocationNameFragmentModeEnumModel;
        target.deviceModel = HELPER.getSerializable(state, "deviceModel") as DeviceModel;
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?;
        target.chargingStation = HELPER.getSerializable(state, "ChargingStation") as EVChargingStationModel?;
        target.infinityConfig = HELPER.getSerializable(state, "InfinityConfig") as InfinityHighLevelConfigurationModel?;
        target.froggeeMacAddress = HELPER.getString(state, "FroggeeMacAddress");
    }
}
