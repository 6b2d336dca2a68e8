/*
 * Saves the blinking fragment's five arguments into a Bundle and restores them, so the screen
 * keeps its sensor and models when recreated. The superclass saver handles the base fields first,
 * then each field is written and read under a matching string key.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`

open class `InfinityPairSensorBlinkingFragment$$StateSaver`<T : InfinityPairSensorBlinkingFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * No custom bundlers are registered, so every field goes through plain Serializable
         * handling.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the saver's full class name.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorBlinkingFragment\$\$StateSaver", BUNDLERS);
    }
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // The key "ServiceLocation" is capitalised unlike the others, and restore must use exactly
        // the same spelling.
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation);
        HELPER.putSerializable(state, "highLevelConfigurationModel", target.highLevelConfigurationModel);
        HELPER.putSerializable(state, "measurement", target.measurement);
        HELPER.putSerializable(state, "phaseType", target.phaseType);
        // Save reads the lateinit fields, so it throws if the fragment did not come from
        // newInstance.
        HELPER.putSerializable(state, "sensor", target.sensor);
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Only serviceLocation is cast as nullable. The other four casts throw if a key is
        // missing, which save prevents by always writing all five.
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as com.valretro.app.model.ServiceLocationModel?;
        target.highLevelConfigurationModel = HELPER.getSerializable(state, "highLevelConfigurationModel") as com.valretro.app.model.install.InfinityHighLevelMeasurementModel;
        target.measurement = HELPER.getSerializable(state, "measurement") as com.valretro.app.model.install.InfinityMeasurementModel;
        target.phaseType = HELPER.getSerializable(state, "phaseType") as com.valretro.app.model.install.InfinityPhaseTypeEnumModel;
        target.sensor = HELPER.getSerializable(state, "sensor") as com.valretro.app.model.install.InfinitySensorModel;
    }
}
