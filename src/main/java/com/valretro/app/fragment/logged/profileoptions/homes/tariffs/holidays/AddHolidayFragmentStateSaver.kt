/*
 * Writes AddHolidayFragment's serviceLocation and customHolidaySetId into a Bundle through the
 * Android-State injection helper, after the base fragment saver has done its part. save and
 * restore mirror each other key for key, so a key renamed in one must be renamed in the other.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

/**
 * Saves and restores serviceLocation under the key "serviceLocation" and customHolidaySetId under
 * "customHolidaySetId", after the parent fragment's state.
 */
class `AddHolidayFragment$$StateSaver`<T : AddHolidayFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    private companion object {
        /**
         * No custom bundlers are registered, so this map stays empty.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>?> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.AddHolidayFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
        HELPER.putBoxedInt(state, "customHolidaySetId", target.customHolidaySetId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast needs a ServiceLocationModel that save stored under this same key.
        target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
        target.customHolidaySetId = HELPER.getBoxedInt(state, "customHolidaySetId")
    }
}
