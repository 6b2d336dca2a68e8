/*
 * Sends a new temperature for one thermostat to the fragment, or shows the read-only error when
 * the preference check refuses actions.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class BuildThermostatAction(
    private val fragment: SmartDevicesOverviewFragment,
    private val thermostat: ThermostatModel,
) : (Double) -> Unit {
    override fun invoke(value: Double) {
        if (ValretroPreferenceModel.canPerformAction()) {
            // The value goes through as given, with only the thermostat id.
            fragment.updateTemperature(thermostat.id, value)
        } else {
            fragment.showReadOnlyError()
        }
    }
}
