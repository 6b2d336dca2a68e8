/*
 * Writes the welcome fragment's charging-station fields into a Bundle and reads them back, after
 * the base flow-fragment saver has handled its own fields. Save and restore must use the same
 * string keys, and only these two fields are kept.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel

// Resolved at runtime by class name, so the name must stay as is
open class `EVInstallationWelcomeFragment$$StateSaver`<T : EVInstallationWelcomeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Stays empty, so no custom bundlers apply to these fields.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.evline.installation.EVInstallationWelcomeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "ChargingStation", target.chargingStation)
        HELPER.putSerializable(state, "EvChargingStationModel", target.evChargingStationModel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Casting to a nullable type lets a missing key restore as null.
        target.chargingStation = HELPER.getSerializable(state, "ChargingStation") as EVChargingStationModel?
        target.evChargingStationModel = HELPER.getSerializable(state, "EvChargingStationModel") as EVChargingStationModelEnumModel?
    }
}
