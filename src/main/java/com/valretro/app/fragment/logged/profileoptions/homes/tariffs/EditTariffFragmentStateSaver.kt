/*
 * Saves and restores EditTariffFragment's serviceLocation and rateUsage in a Bundle under fixed
 * string keys, after the parent saver has handled the base fragment's state. It uses an
 * android-state InjectionHelper. The rates list and the view model are not stored, so after a
 * restore the fragment holds only these two fields from before.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.RateUsageModel

open class `EditTariffFragment$$StateSaver`<T : EditTariffFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        // Reads the lateinit fields, so saving before they are set throws.
        HELPER.putSerializable(bundle, "serviceLocation", fragment.serviceLocation)
        HELPER.putSerializable(bundle, "rateUsage", fragment.rateUsage)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        // The keys must match those written in save, and each value is cast back to its model
        // type.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "serviceLocation") as ServiceLocationModel
        fragment.rateUsage = HELPER.getSerializable(bundle, "rateUsage") as RateUsageModel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * Built with this saver's class name and the empty bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.EditTariffFragment\$\$StateSaver", BUNDLERS)
    }
}
