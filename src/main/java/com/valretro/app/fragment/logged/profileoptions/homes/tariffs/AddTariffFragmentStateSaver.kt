/*
 * Saves and restores AddTariffFragment's serviceLocation through the state library's
 * InjectionHelper, under the "serviceLocation" bundle key. The base saver handles its own state
 * first in both directions.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

open class `AddTariffFragment$$StateSaver`<T : AddTariffFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        HELPER.putSerializable(state, "serviceLocation", fragment.serviceLocation)
    }

    /**
     * A missing or null entry leaves the field untouched, so it keeps any value already set.
     */
    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        (HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel?)?.let {
            fragment.serviceLocation = it
        }
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
                "com.valretro.app.fragment.logged.profileoptions.homes.tariffs.AddTariffFragment\$\$StateSaver",
                BUNDLERS
        )
    }
}
