/*
 * Keeps the fragment's scanned charging station across state saving and restoring. It calls the
 * base flow saver first in both directions, so inherited fields are handled before this class's
 * own field.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationScanModel

open class `EVChargingOptimizedTariffDurationFragment$$StateSaver`<T : EVChargingOptimizedTariffDurationFragment>
    : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffDurationFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Stored under the key "chargingStationScan". restore reads the same key, so the two
        // strings must change together.
        HELPER.putSerializable(state, "chargingStationScan", target.chargingStationScan)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        (HELPER.getSerializable(state, "chargingStationScan") as EVChargingStationScanModel?)?.let {
            target.chargingStationScan = it
        }
    }
}
