/*
 * Writes the fragment's rate and service location into a saved-state Bundle and reads them back.
 * The base fragment's saver handles its own fields first in both directions. Each value is stored
 * as a serializable under a key matching its field name. On restore, each value is cast back to
 * its model type.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.rates

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.ServiceLocationModel

open class `EnergyRateEditFragment$$StateSaver`<T : EnergyRateEditFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateEditFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "rate", target.rate)
        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Restoring expects both keys to be present, because casting a missing (null) value to
        // these non-null types throws.
        target.rate = HELPER.getSerializable(state, "rate") as EnergyRateModel
        target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
    }
}
