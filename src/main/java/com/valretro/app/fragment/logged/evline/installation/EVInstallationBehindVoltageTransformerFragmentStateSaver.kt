/*
 * Saves and restores the fragment's selected answer and charging station in a Bundle, after the
 * BaseFlowFragment saver has handled the inherited state.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationModel
import java.util.HashMap

open class `EVInstallationBehindVoltageTransformerFragment$$StateSaver`<T : EVInstallationBehindVoltageTransformerFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver's class name and uses the empty BUNDLERS map, so both
         * values are stored with putSerializable.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.evline.installation.EVInstallationBehindVoltageTransformerFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Either value may be null, and these keys must match the ones read in restore.
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "ChargingStation", target.chargingStation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Reads back with the same keys and casts to the field types; a value saved as null
        // restores as null.
        target.selected = HELPER.getSerializable(state, "Selected") as EVInstallationBehindVoltageTransformerEnumModel?
        target.chargingStation = HELPER.getSerializable(state, "ChargingStation") as EVChargingStationModel?
    }
}
