/*
 * Renders a smart device as a car charger cell: each run of the composable builds a
 * CarChargerCellViewModel from the held SmartDeviceModel and passes it to SMPCarChargerCell.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.presentation.components.listcells.smartdevice.carcharger.CarChargerCellViewModel
import com.valretro.app.presentation.components.listcells.smartdevice.carcharger.SMPCarChargerCell

internal class BuildCarChargerCell(private val smartDevice: SmartDeviceModel) {
    @Composable
    operator fun invoke() {
        SMPCarChargerCell(
            viewModel = CarChargerCellViewModel(smartDevice)
        )
    }
}
