/*
 * Saves and restores the detail fragment's actual measurement in a Bundle, after the base
 * fragment's own state. This lets the lateinit field be filled again when the fragment is
 * recreated.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.InfinityMeasurementModel

@Suppress("UNCHECKED_CAST", "RedundantNullableReturnType", "DEPRECATION")
open class `InfinityMidMeterConfigureDetailFragment$$StateSaver`<T : InfinityMidMeterConfigureDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        // The key "actual" must match the one read in restore. The model is stored as a
        // Serializable.
        HELPER.putSerializable(state, "actual", target.actual)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // Cast to a non-null type, so the value read back must be present and be an
        // InfinityMeasurementModel.
        target.actual = HELPER.getSerializable(state, "actual") as com.valretro.app.model.install.InfinityMeasurementModel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this class's name, and its bundler map stays empty in this class.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityMidMeterConfigureDetailFragment\$\$StateSaver", BUNDLERS)
    }
}
