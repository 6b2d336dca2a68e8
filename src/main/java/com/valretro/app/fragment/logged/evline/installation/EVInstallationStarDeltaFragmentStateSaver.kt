/*
 * Saves and restores the star/delta fragment's @State fields in a Bundle. Both directions run the
 * base flow fragment's saver first, so the inherited fields are handled before these four.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel

open class `EVInstallationStarDeltaFragment$$StateSaver`<T : EVInstallationStarDeltaFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * HELPER is built from this saver's class name and the empty BUNDLERS map, and it performs
         * every put and get below.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.evline.installation.EVInstallationStarDeltaFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Each key must match exactly between save and restore, including case; changing one on
        // one side loses that field on restore.
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChargingStation", target.chargingStation)
        HELPER.putSerializable(state, "Selected", target.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // device is cast to a non-null type, so restoring a bundle without a device entry throws;
        // the other three casts accept null.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.chargingStation = HELPER.getSerializable(state, "ChargingStation") as EVChargingStationModel?
        target.selected = HELPER.getSerializable(state, "Selected") as InstallConfigurationStarDeltaEnumModel?
    }
}
