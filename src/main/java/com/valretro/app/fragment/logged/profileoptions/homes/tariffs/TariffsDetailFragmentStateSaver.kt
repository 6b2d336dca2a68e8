/*
 * Writes serviceLocation and flatTariff into the saved-state bundle and reads them back on
 * restore, each time after the base class's own state. This lets the fragment's lateinit fields be
 * set again after recreation, before onCreateView uses them.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.FlatTariffModel

// Looked up by class name by the state library
open class `TariffsDetailFragment$$StateSaver`<T> : `BaseValretroFragment$$StateSaver`<T>() where T : TariffsDetailFragment {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * BUNDLERS is never filled here, so no custom bundler is registered for these fields.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        // These keys must match the ones read in restore.
        HELPER.putSerializable(bundle, "serviceLocation", fragment.serviceLocation);
        HELPER.putSerializable(bundle, "flatTariff", fragment.flatTariff);
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        // Both types are non-null, so a missing entry makes the cast throw.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "serviceLocation") as ServiceLocationModel
        fragment.flatTariff = HELPER.getSerializable(bundle, "flatTariff") as FlatTariffModel
    }
}
