/*
 * Saves and restores the fragment's mode, schedule and smart device across state loss, on top of
 * whatever the base flow fragment saves.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import java.util.HashMap

open class `ETCLoadManagementScheduleTimingFragment$$StateSaver`<T : ETCLoadManagementScheduleTimingFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    /**
     * Reading an unset lateinit field here throws, so this must run only after newInstance has
     * filled them.
     */
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "mode", fragment.mode)
        HELPER.putSerializable(bundle, "schedule", fragment.schedule)
        HELPER.putSerializable(bundle, "smartDevice", fragment.smartDevice)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // Each cast is to a non-null type, so a missing key makes restore throw instead of leaving
        // the field unset.
        fragment.mode = HELPER.getSerializable(bundle, "mode") as ETCLoadManagementScheduleModeEnumModel
        fragment.schedule = HELPER.getSerializable(bundle, "schedule") as LoadManagementScheduleModel
        fragment.smartDevice = HELPER.getSerializable(bundle, "smartDevice") as SmartDeviceModel
    }

    companion object {
        /**
         * Empty, so no custom bundlers are registered; every value goes through plain Serializable
         * handling.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleTimingFragment\$\$StateSaver", BUNDLERS)
    }
}
