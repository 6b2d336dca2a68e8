/*
 * Saves and restores the fragment's coordinatorMode and measurement as Serializable entries in the
 * state bundle. Each method lets the base saver handle its fields first, then writes or reads
 * these two keys.
 */
package com.valretro.app.fragment.installation.infinity.mid

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.install.InfinityMeasurementModel

import java.util.HashMap

open class `InstallMidMeterSetupDetailFragment$$StateSaver`<T: InstallMidMeterSetupDetailFragment>: `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * This map is left empty, so no custom bundler is registered for any field.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper =
            InjectionHelper("com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        val helper: InjectionHelper = HELPER
        helper.putSerializable(outState, "coordinatorMode", fragment.coordinatorMode)
        helper.putSerializable(outState, "measurement", fragment.measurement)
    }

    /**
     * This must read the same keys that save wrote. A missing key yields null, and the cast to a
     * non-null type then throws.
     */
    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        val helper: InjectionHelper = HELPER
        fragment.coordinatorMode = helper.getSerializable(savedState, "coordinatorMode") as InstallCoordinatorModeEnumModel
        fragment.measurement = helper.getSerializable(savedState, "measurement") as InfinityMeasurementModel
    }
}
