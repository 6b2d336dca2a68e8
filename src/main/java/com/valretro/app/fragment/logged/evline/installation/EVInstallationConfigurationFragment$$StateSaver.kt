/*
 * Persists and restores EVInstallationConfigurationFragment state through a Bundle using the
 * android-state InjectionHelper. save first lets the BaseFlowFragment saver write its part, then
 * stores mode, config and chargingStation as Serializable values. restore follows the same order
 * and reads the same three keys back onto the fragment.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel

open class `EVInstallationConfigurationFragment$$StateSaver`<T : EVInstallationConfigurationFragment> :
        `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
                "com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationFragment" +
                "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The keys "mode", "Config" and "chargingStation" must match those read in restore
        // exactly, including the capital C in "Config", or the values are not found.
        HELPER.putSerializable(outState, "mode", fragment.mode)
        HELPER.putSerializable(outState, "Config", fragment.config)
        HELPER.putSerializable(outState, "chargingStation", fragment.chargingStation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // Each value is cast to a non-null type, so a null read here throws rather than leaving
        // the lateinit field unset.
        fragment.mode = HELPER.getSerializable(savedState, "mode") as InstallLightEmittingMode
        fragment.config = HELPER.getSerializable(savedState, "Config") as EVChargingStationConfigModel
        fragment.chargingStation = HELPER.getSerializable(savedState,
                                                          "chargingStation") as EVChargingStationModel
    }
}
