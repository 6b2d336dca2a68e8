/*
 * Saves and restores the fragment's charging station in a Bundle, on top of what the base scan
 * fragment's saver handles. save and restore each call the parent first, then write or read the
 * station under the same "chargingStation" key. The station is stored as a Serializable.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.energy.init.`BaseScanFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationModel

open class `LinkQRStickerScanFragment$$StateSaver`<T : LinkQRStickerScanFragment>() :
    `BaseScanFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's fully qualified class name and uses the empty
         * BUNDLERS map.
         */
        private val HELPER = InjectionHelper(
                "com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerScanFragment\$\$StateSaver", BUNDLERS
        )
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "chargingStation", fragment.chargingStation)
    }

    /**
     * If the key is missing or null, chargingStation keeps its current value, which may still be
     * uninitialized.
     */
    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        (HELPER.getSerializable(savedState, "chargingStation") as EVChargingStationModel?)?.let { fragment.chargingStation = it }
    }
}
