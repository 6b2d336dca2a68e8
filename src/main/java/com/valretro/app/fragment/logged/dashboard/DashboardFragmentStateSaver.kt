/*
 * Saves and restores DashboardFragment's mode and timestamp in a Bundle, after the base saver
 * handles its own state, through an InjectionHelper registered under this saver's class name.
 */
package com.valretro.app.fragment.logged.dashboard

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

import java.util.Calendar

@Suppress("UNCHECKED_CAST")
open class `DashboardFragment$$StateSaver`<T : DashboardFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    private companion object {
        @JvmField
        val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()
        @JvmField
        val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.DashboardFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(f: T, outState: Bundle) {
        super.save(f, outState)
        // The "mode" and "Timestamp" keys must match the ones read in restore.
        HELPER.putSerializable(outState, "mode", f.mode)
        HELPER.putSerializable(outState, "Timestamp", f.timestamp)
    }

    override fun restore(f: T, savedInstanceState: Bundle) {
        super.restore(f, savedInstanceState)
        (HELPER.getSerializable(savedInstanceState, "mode") as DashboardFragmentModeEnumModel?)?.let { f.mode = it }
        // Mode is applied only when present, but timestamp is cast to a non-null Calendar, so
        // restore expects it to have been saved.
        f.timestamp = HELPER.getSerializable(savedInstanceState, "Timestamp") as Calendar
    }
}
