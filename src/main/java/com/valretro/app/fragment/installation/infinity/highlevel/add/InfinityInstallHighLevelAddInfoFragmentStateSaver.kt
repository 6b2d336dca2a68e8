/*
 * Saves and restores the add-info fragment's fields across recreation, after the base flow
 * fragment's saver has handled its own state. The three models are stored as Serializable values
 * and the flag as a boolean, each under its field's name.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

import java.util.HashMap

// Looked up by name by the state library, so the class name has to stay as it is
class `InfinityInstallHighLevelAddInfoFragment$$StateSaver`<T : InfinityInstallHighLevelAddInfoFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    /**
     * This reads every lateinit field, so it must run only after they have all been set.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "highLevelConfig", target.highLevelConfig)
        HELPER.putSerializable(state, "measurement", target.measurement)
        HELPER.putBoolean(state, "isIndividualMeasurement", target.isIndividualMeasurement)
    }

    /**
     * The keys must match those written in save, and each value is cast back to its field's type.
     */
    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)
        target.device = HELPER.getSerializable(savedState, "device") as DeviceModel
        target.highLevelConfig = HELPER.getSerializable(savedState, "highLevelConfig") as InfinityHighLevelConfigurationModel
        target.measurement = HELPER.getSerializable(savedState, "measurement") as InfinityHighLevelMeasurementModel
        target.isIndividualMeasurement = HELPER.getBoolean(savedState, "isIndividualMeasurement")

    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is given this class's full name and an empty bundler map, so no custom
         * bundlers are used.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddInfoFragment\$\$StateSaver", BUNDLERS)
    }
}
