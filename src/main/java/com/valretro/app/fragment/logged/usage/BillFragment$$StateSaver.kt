/*
 * Writes the bill fragment's timestamp and interval length into a Bundle and reads them back,
 * after the base fragment's own state has been handled. Save and restore must use the same keys,
 * "intervalLength" and "Timestamp", for the values to round-trip.
 */
package com.valretro.app.fragment.logged.usage

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.usage.IntervalLengthEnumModel

class `BillFragment$$StateSaver`<T : BillFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's class name and uses the bundler map, to which
         * nothing is added here.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.usage.BillFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "intervalLength", target.intervalLength)
        HELPER.putLong(state, "Timestamp", target.timestamp)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // The cast to a non-null enum expects the serializable value that save wrote under this
        // key.
        target.intervalLength = HELPER.getSerializable(state, "intervalLength") as IntervalLengthEnumModel
        target.timestamp = HELPER.getLong(state, "Timestamp")
    }

}
