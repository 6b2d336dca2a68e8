/*
 * Saves and restores the detail fragment's device, configuration and measurement in a Bundle as
 * Serializable values, after the base fragment's own state. The key strings in save and restore
 * must match. The coordinator, view model and adapter are not stored, since onCreateView and
 * initViews rebuild them from these values.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import java.util.HashMap

    open class `InfinityInstallHighLevelDetailFragment$$StateSaver`<T : InfinityInstallHighLevelDetailFragment> : `BaseFlowFragment$$StateSaver`<T>() {
        companion object {
            private val BUNDLERS = HashMap<String, Bundler<*>>()
            /**
             * The helper is named after this state saver class and uses the BUNDLERS map, which
             * nothing here fills.
             */
            private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelDetailFragment\$\$StateSaver", BUNDLERS)
        }

        override fun save(target: T, state: Bundle) {
            super.save(target, state)
            HELPER.putSerializable(state, "device", target.device)
            HELPER.putSerializable(state, "highLevelConfig", target.highLevelConfig)
            HELPER.putSerializable(state, "highLevelMeasurement", target.highLevelMeasurement)
        }

        override fun restore(target: T, state: Bundle) {
            // Base state is restored before these fields, in the same order that save writes them.
            super.restore(target, state)
            target.device = HELPER.getSerializable(state, "device") as DeviceModel
            target.highLevelConfig = HELPER.getSerializable(state, "highLevelConfig") as InfinityHighLevelConfigurationModel
            target.highLevelMeasurement = HELPER.getSerializable(state, "highLevelMeasurement") as InfinityHighLevelMeasurementModel
        }
    }
