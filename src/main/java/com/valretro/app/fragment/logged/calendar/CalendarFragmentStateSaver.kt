/*
 * Writes CalendarFragment's period and timestamp into a Bundle and reads them back, after the base
 * fragment's own state. save stores the enum as a Serializable under "Period" and the time as a
 * Long under "Timestamp". restore reads the same keys, so the key strings in both methods must
 * match.
 */
package com.valretro.app.fragment.logged.calendar

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel

import java.util.HashMap

open class `CalendarFragment$$StateSaver`<T : CalendarFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.calendar.CalendarFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "Period", fragment.period)
        HELPER.putLong(bundle, "Timestamp", fragment.timestamp)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // Casts the stored Serializable back to the enum type; a value of any other type stored
        // under "Period" would make this cast throw.
        fragment.period = HELPER.getSerializable(bundle, "Period") as CalendarSelectionPeriodEnumViewModel
        fragment.timestamp = HELPER.getLong(bundle, "Timestamp")
    }

}
