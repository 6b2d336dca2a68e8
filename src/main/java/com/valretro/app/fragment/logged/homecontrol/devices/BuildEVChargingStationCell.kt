/*
 * Renders a smart device as an EV charging station cell: each run of the composable builds a
 * ChargingStationCellViewModel from the held SmartDeviceModel and passes it to
 * SMPChargingStationCell.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.presentation.components.listcells.smartdevice.ev.ChargingStationCellViewModel
import com.valretro.app.presentation.components.listcells.smartdevice.ev.SMPChargingStationCell

internal class BuildEVChargingStationCell(private val smartDevice: SmartDeviceModel) {
    @Composable
    operator fun invoke() {
        SMPChargingStationCell(
            viewModel = ChargingStationCellViewModel(smartDevice)
        )
    }
}
