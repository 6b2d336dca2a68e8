/*
 * Saves and restores the phase-check fragment's four fields (high-level measurement, measurement,
 * selected phase, phase type) to a Bundle, after the inherited saver has handled the base flow
 * fragment's state. Each field is written and read under the same string key, so save and restore
 * have to be changed together.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

import java.util.HashMap

// The state library finds this class through the fragment's class name plus "$$StateSaver".
@Suppress("UNCHECKED_CAST")
open class `InfinityPairSensorPhaseCheckFragment$$StateSaver`<T : InfinityPairSensorPhaseCheckFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    /**
     * The superclass runs first so the base fragment's state is written before this fragment's
     * fields.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "highLevelMeasurement", target.highLevelMeasurement)
        HELPER.putSerializable(state, "measurement", target.measurement)
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "phaseType", target.phaseType)
    }

    /**
     * The keys must match the ones used in save, including the capitalized "Selected". Only
     * selected is cast to a nullable type, because it stays null until a phase is chosen.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.highLevelMeasurement = HELPER.getSerializable(state, "highLevelMeasurement") as InfinityHighLevelMeasurementModel
        target.measurement = HELPER.getSerializable(state, "measurement") as InfinityMeasurementModel
        target.selected = HELPER.getSerializable(state, "Selected") as InfinityMeasurementPhaseEnumModel?
        target.phaseType = HELPER.getSerializable(state, "phaseType") as InfinityPhaseTypeEnumModel
    }

    companion object {

        /**
         * No custom bundlers are registered here.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(InfinityPairSensorPhaseCheckFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }
}
