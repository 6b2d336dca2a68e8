/*
 * Carries the fragment's charging station across state saving and restoring: save writes it as a
 * Serializable under the key "chargingStation" after the base class's fields are written, and
 * restore reads the same key back after the base class restores its own.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationModel

open class `EVInstalledChargingStationDetailFragment$$StateSaver`<T: EVInstalledChargingStationDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Left empty, so HELPER registers no custom bundlers and handles this key with plain
         * Bundle serialization.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationDetailFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The key must match the one read in restore. Reading the lateinit field before
        // newInstance or a restore has set it throws, so saving needs the station to be assigned
        // already.
        HELPER.putSerializable(outState, "chargingStation", fragment.chargingStation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // A lateinit property cannot hold null, so a missing value leaves the current one in place
        (HELPER.getSerializable(savedState, "chargingStation") as EVChargingStationModel?)?.let {
            fragment.chargingStation = it
        }
    }
}
