/*
 * Copies the phase-check fragment's six model fields into a Bundle and back, after the base flow
 * fragment's saver has handled its own state. Save and restore use the same string keys through
 * one shared InjectionHelper, so a key renamed in one method must be renamed in the other. Restore
 * casts five of the values to non-null types, so if the bundle yields null for any of them the
 * cast throws.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

import java.util.HashMap

// Saves and restores the fragment's installation state across recreation.
open class `InfinityInstallPhaseCheckFragment$$StateSaver`<T : InfinityInstallPhaseCheckFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    /**
     * Calls the parent saver first so the base flow fragment's state is written before this
     * fragment's keys.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "device", target.device)
        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "infinityConfig", target.infinityConfig)
        HELPER.putSerializable(state, "measurement", target.measurement)
        // The key is capitalised, unlike the others; restore reads the same spelling, and both
        // must change together.
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "phaseType", target.phaseType)

    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.device = HELPER.getSerializable(state, "device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
        target.infinityConfig = HELPER.getSerializable(state, "infinityConfig") as InfinityConfigurationModel
        target.measurement = HELPER.getSerializable(state, "measurement") as InfinityMeasurementModel
        // Only the selection is cast as nullable, because the fragment holds null here until the
        // user picks a phase.
        target.selected = HELPER.getSerializable(state, "Selected") as InfinityMeasurementPhaseEnumModel?
        target.phaseType = HELPER.getSerializable(state, "phaseType") as InfinityPhaseTypeEnumModel

    }

    companion object {

        /**
         * Passed empty to the helper; nothing in this class adds a bundler to it.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER: InjectionHelper

        init {
            HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallPhaseCheckFragment\$\$StateSaver", BUNDLERS)
        }
    }
}
