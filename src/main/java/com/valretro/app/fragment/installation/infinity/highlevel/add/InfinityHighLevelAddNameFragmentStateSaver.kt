/*
 * Saves and restores the name fragment's @State fields to a Bundle. The base fragment's state is
 * handled first, then device, configuration, measurement and the individual flag under fixed
 * string keys. The save and restore key sets must match exactly.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

open class `InfinityHighLevelAddNameFragment$$StateSaver`<T: InfinityHighLevelAddNameFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    /**
     * Calls super first so the base fragment's fields are written too. The three models must be
     * Serializable.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "highLevelConfig", target.highLevelConfig)
        HELPER.putSerializable(state, "measurement", target.measurement)
        HELPER.putBoolean(state, "isIndividualMeasurement", target.isIndividualMeasurement)
    }

    /**
     * Restores the base state first, then this fragment's fields, using the same keys that save
     * wrote.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // If a key is missing, the null result fails the non-null cast and throws.
        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.highLevelConfig = HELPER.getSerializable(state, "highLevelConfig") as InfinityHighLevelConfigurationModel
        target.measurement = HELPER.getSerializable(state, "measurement") as InfinityHighLevelMeasurementModel
        // A missing boolean key reads as false.
        target.isIndividualMeasurement = HELPER.getBoolean(state, "isIndividualMeasurement")
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
        /**
         * The helper is built from the fully qualified saver class name and an empty bundler map,
         * so only the built-in put and get calls are used.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityHighLevelAddNameFragment\$\$StateSaver", BUNDLERS)
    }
}
