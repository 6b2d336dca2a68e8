/*
 * Writes LiveMeteredLoadItemFragment's page fields into a Bundle through the Android-State library
 * and reads them back, each time after the base fragment saver has handled its own fields.
 */
package com.valretro.app.fragment.logged.dashboard

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.usage.UsagesConfigurationModel

open class `LiveMeteredLoadItemFragment$$StateSaver`<T : LiveMeteredLoadItemFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        @JvmStatic
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        @JvmStatic
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadItemFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    /**
     * Each value goes under a string key that restore must read back exactly as written, and the
     * keys are case-sensitive, so "LiveMeteredLoad" keeps its capital L in both methods.
     */
    override fun save(f: T, outState: Bundle) {
        super.save(f, outState)
        HELPER.putSerializable(outState, "LiveMeteredLoad", f.liveMeteredLoad)
        HELPER.putSerializable(outState, "usagesConfiguration", f.usagesConfiguration)
        HELPER.putString(outState, "measurementId", f.measurementId)
        HELPER.putInt(outState, "position", f.position)
    }

    override fun restore(f: T, savedInstanceState: Bundle) {
        super.restore(f, savedInstanceState)
        // Assigned even when absent, because the field is nullable.
        f.liveMeteredLoad = HELPER.getSerializable(savedInstanceState, "LiveMeteredLoad") as InfinityHighLevelMeasurementModel?
        (HELPER.getSerializable(savedInstanceState, "usagesConfiguration") as UsagesConfigurationModel?)?.let { f.usagesConfiguration = it }
        HELPER.getString(savedInstanceState, "measurementId")?.let { f.measurementId = it }
        f.position = HELPER.getInt(savedInstanceState, "position")
    }
}
