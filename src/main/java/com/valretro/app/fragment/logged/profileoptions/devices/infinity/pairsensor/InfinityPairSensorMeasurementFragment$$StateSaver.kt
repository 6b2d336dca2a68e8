/*
 * Saves and restores the fragment's high-level measurement and phase type in a Bundle when its
 * instance state is saved and rebuilt, after the base saver handles the inherited fields. Both
 * values pass through one shared InjectionHelper under fixed string keys. On restore a field is
 * assigned only when the stored value is non-null, so a missing key leaves that lateinit property
 * unset.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

class `InfinityPairSensorMeasurementFragment$$StateSaver`<T : InfinityPairSensorMeasurementFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    /**
     * Reads both lateinit properties, so they must already be set (newInstance does this), or the
     * read throws.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state,"highLevelMeasurement", target.highLevelMeasurement)
        HELPER.putSerializable(state,"phaseType", target.phaseType)
    }

    override fun restore(target: T, state: Bundle) {
        // The base class restores first, so its fields are in place before this class's own fields
        // are read.
        super.restore(target, state)
        (HELPER.getSerializable(state,"highLevelMeasurement") as InfinityHighLevelMeasurementModel?)?.let { target.highLevelMeasurement = it }
        (HELPER.getSerializable(state,"phaseType") as InfinityPhaseTypeEnumModel?)?.let { target.phaseType = it }
    }

    companion object {
        /**
         * No custom bundlers are registered, so both values go through the helper's plain
         * Serializable path.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorMeasurementFragment\$\$StateSaver", BUNDLERS)
    }
}
