/*
 * Renders one thermostat as a list cell; the view model receives the ThermostatModel and a change
 * callback.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.presentation.components.listcells.smartdevice.thermostat.SMPThermostatCell
import com.valretro.app.presentation.components.listcells.smartdevice.thermostat.ThermostatCellViewModel

internal class BuildThermostatCell(
    private val thermostat: ThermostatModel,
    private val fragment: SmartDevicesOverviewFragment,
) {
    @Composable
    operator fun invoke() {
        SMPThermostatCell(
            viewModel = ThermostatCellViewModel(
                thermostat = thermostat,
                onTemperatureChanged = BuildThermostatAction(fragment, thermostat),
            ),
        )
    }
}
