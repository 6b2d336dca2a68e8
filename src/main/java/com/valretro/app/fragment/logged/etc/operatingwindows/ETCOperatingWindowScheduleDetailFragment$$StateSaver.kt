/*
 * Saves and restores the detail fragment's schedule and smart device through a Bundle so they
 * survive recreation, after super has handled the base fragment's own state.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

open class `ETCOperatingWindowScheduleDetailFragment$$StateSaver`<T : ETCOperatingWindowScheduleDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleDetailFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(
        f: T,
        outState: Bundle
    ) {
        super.save(f, outState)
        // Both models are written as Serializable under fixed keys, and restore reads them back by
        // the same names.
        HELPER.putSerializable(outState, "schedule", f.schedule)

        HELPER.putSerializable(outState, "smartDevice", f.smartDevice)

    }

    override fun restore(
        f: T,
        savedState: Bundle
    ) {
        super.restore(f, savedState)
        // The casts target non-null types, so restore depends on save having written both keys.
        f.schedule = HELPER.getSerializable(savedState,
                "schedule") as com.valretro.app.model.etc.LoadManagementScheduleModel

        f.smartDevice = HELPER.getSerializable(savedState,
                "smartDevice") as com.valretro.app.model.etc.SmartDeviceModel

    }
}
