/*
 * Saves and restores the fragment's schedule and smart device across recreation, extending the
 * base fragment's saver, whose save and restore run first. Both models go into the bundle as
 * Serializable values under the keys "schedule" and "smartDevice", through one InjectionHelper
 * shared by every instance; restore casts each value back to its model type.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

import java.util.HashMap

open class `ETCLoadManagementScheduleDetailFragment$$StateSaver`<T : ETCLoadManagementScheduleDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    private companion object {
        private val BUNDLERS = HashMap<String, Bundler<out Any?>>()

        private val HELPER =
            InjectionHelper("com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(`fragment`: T, outState: Bundle) {
        super.save(`fragment`, outState)

        // Both lateinit fields must be set before saving, because reading an unset one throws.
        HELPER.putSerializable(outState, "schedule", `fragment`.schedule)
        HELPER.putSerializable(outState, "smartDevice", `fragment`.smartDevice)
    }

    /**
     * A missing key leaves the field as it is.
     */
    override fun restore(`fragment`: T, savedState: Bundle) {
        super.restore(`fragment`, savedState)

        (HELPER.getSerializable(savedState, "schedule") as LoadManagementScheduleModel?)?.let { `fragment`.schedule = it }

        (HELPER.getSerializable(savedState, "smartDevice") as SmartDeviceModel?)?.let { `fragment`.smartDevice = it }
    }
}
