/*
 * Saves and restores serviceLocation for AddRateFragment on top of the base fragment's state. save
 * first runs the base saver and then stores the location as a Serializable under the key
 * "serviceLocation". restore reads that entry back and assigns it only when it is non-null, so a
 * missing entry leaves the field untouched. HELPER is keyed by the saver's class name and uses a
 * bundler map that is never filled.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

open class `AddRateFragment$$StateSaver`<T : AddRateFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.AddRateFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        (HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel?)?.let {
            target.serviceLocation = it
        }
    }
}
