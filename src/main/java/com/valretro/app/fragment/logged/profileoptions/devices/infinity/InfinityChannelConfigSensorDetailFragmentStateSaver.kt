/*
 * Keeps the fragment's three model properties in a Bundle across recreation, on top of what the
 * base fragment's saver stores. save calls the parent first, then writes each model as a
 * Serializable under its property name. restore does the same in the same order and casts each
 * value back to its model type. The keys in save and restore must match exactly, and the models
 * must be Serializable.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

import java.util.HashMap

open class `InfinityChannelConfigSensorDetailFragment$$StateSaver`<T : InfinityChannelConfigSensorDetailFragment> :
    `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigSensorDetailFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    /**
     * {@inheritDoc}
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        // Reading an unset lateinit property throws, so all three must be assigned before save
        // runs.
        HELPER.putSerializable(state, "highLevelMeasurement", target.highLevelMeasurement)
        HELPER.putSerializable(state, "measurement", target.measurement)
        HELPER.putSerializable(state, "phaseType", target.phaseType)
    }

    /**
     * {@inheritDoc}
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // A null read makes the cast to a non-null type throw.
        target.highLevelMeasurement = (HELPER.getSerializable(
            state,
            "highLevelMeasurement"
        )) as InfinityHighLevelMeasurementModel
        target.measurement = (HELPER.getSerializable(
            state,
            "measurement"
        )) as InfinityMeasurementModel
        target.phaseType = (HELPER.getSerializable(
            state,
            "phaseType"
        )) as InfinityPhaseTypeEnumModel
    }
}
