/*
 * Saves and restores the reach fragment's two models in a Bundle through the Evernote
 * android-state helper, after the base flow fragment's own state. save writes both models as
 * Serializable under fixed keys, and restore reads them back under the same keys. The keys must
 * stay identical in both methods.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel

open class `EVChargingOptimizedTariffReachFragment$$StateSaver`<T: EVChargingOptimizedTariffReachFragment>: `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "chargingSessionRequest", target.chargingSessionRequest)
        HELPER.putSerializable(state, "chargingStationScan", target.chargingStationScan)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The casts are non-null, so restore throws if a key is missing or holds another type.
        target.chargingSessionRequest = HELPER.getSerializable(state, "chargingSessionRequest") as EVChargingSessionRequestModel
        target.chargingStationScan = HELPER.getSerializable(state, "chargingStationScan") as EVChargingStationScanModel
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
        /**
         * The helper is built from this class's name and the BUNDLERS map, which is empty because
         * both fields use plain Serializable storage.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachFragment\$\$StateSaver", BUNDLERS)
    }
}
