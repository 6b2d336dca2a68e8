/*
 * Persists the custom reach fragment's scan and session request in a Bundle as Serializable
 * values, on top of whatever the base flow state saver stores. Both save and restore call the
 * superclass first and use the same two fixed keys, so renaming a key on one side breaks
 * restoration.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import java.util.HashMap

class `EVChargingOptimizedTariffReachCustomFragment$$StateSaver`<T : EVChargingOptimizedTariffReachCustomFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "chargingSessionRequest", target.chargingSessionRequest)
        HELPER.putSerializable(state, "chargingStationScan", target.chargingStationScan)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The casts are to non-null types, so a bundle missing either key makes restore throw.
        target.chargingSessionRequest = HELPER.getSerializable(state, "chargingSessionRequest") as EVChargingSessionRequestModel
        target.chargingStationScan = HELPER.getSerializable(state, "chargingStationScan") as EVChargingStationScanModel
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachCustomFragment\$\$StateSaver", BUNDLERS)
    }
}
