/*
 * Saves ManageHolidaysFragment's serviceLocation into a Bundle as a Serializable, after the base
 * class saves its own fields, and reads it back on restore.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

open class `ManageHolidaysFragment$$StateSaver`<T : ManageHolidaysFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.ManageHolidaysFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The "serviceLocation" key must match the one read in restore.
        HELPER.putSerializable(outState, "serviceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        (HELPER.getSerializable(savedState, "serviceLocation") as ServiceLocationModel?)?.let {
            // When the key is missing or holds null, the field is left unset.
            fragment.serviceLocation = it
        }
    }
}
