/*
 * Saves and restores the fragment's chargingStation and module as Serializable bundle entries, on
 * top of the base fragment's state. save and restore each call the base saver first and then use
 * the same two keys, which must stay matched.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel

// Class name is resolved by reflection by the state saving library
class `EVInstalledChargingStationModuleDetailFragment$$StateSaver`<T: EVInstalledChargingStationModuleDetailFragment> :
        `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The name given here is this class's own fully qualified name; BUNDLERS stays empty, so
         * no custom bundlers are registered.
         */
        private val HELPER =
                InjectionHelper("com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationModuleDetailFragment\$\$StateSaver",
                                BUNDLERS)
    }

    override fun save(f: T, outState: Bundle) {
        super.save(f, outState)
        HELPER.putSerializable(outState, "chargingStation", f.chargingStation)
        HELPER.putSerializable(outState, "module", f.module)
    }

    override fun restore(f: T, savedInstanceState: Bundle) {
        super.restore(f, savedInstanceState)
        // The non-null casts need both keys to hold the right model types; a bundle without them
        // makes restore throw.
        f.chargingStation = HELPER.getSerializable(savedInstanceState, "chargingStation") as EVChargingStationModel
        f.module = HELPER.getSerializable(savedInstanceState, "module") as EVChargingStationModuleModel
    }

}
