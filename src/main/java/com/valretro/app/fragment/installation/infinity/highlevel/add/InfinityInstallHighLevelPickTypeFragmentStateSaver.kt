/*
 * Writes the fragment's device, configuration and individual-measurement flag into a Bundle and
 * reads them back. In both directions it first lets the base fragment's saver handle its own
 * state. The key strings in save and restore must match for the values to come back.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

/**
 * Persists device, highLevelConfig and isIndividualMeasurement so a recreated fragment can rebuild its coordinator in
 * onCreateView.
 */
open class `InfinityInstallHighLevelPickTypeFragment$$StateSaver`<T : InfinityInstallHighLevelPickTypeFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String?, Bundler<*>>()
        /**
         * The helper is built from the class name string and an empty bundler map, and all
         * instances share it.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPickTypeFragment\$\$StateSaver", BUNDLERS)
    }

    /**
     * super.save runs first, so the base fragment's state is written alongside these three
     * entries.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "highLevelConfig", target.highLevelConfig)
        HELPER.putBoolean(state, "isIndividualMeasurement", target.isIndividualMeasurement)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // A missing entry leaves the property unset instead of failing the restore
        (HELPER.getSerializable(state, "device") as DeviceModel?)?.let { target.device = it }
        (HELPER.getSerializable(state, "highLevelConfig") as InfinityHighLevelConfigurationModel?)?.let { target.highLevelConfig = it }
        // The flag is assigned unconditionally, unlike the two objects above.
        target.isIndividualMeasurement = HELPER.getBoolean(state, "isIndividualMeasurement")
    }
}
