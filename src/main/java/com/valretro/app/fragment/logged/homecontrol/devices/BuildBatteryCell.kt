/*
 * Renders one battery as a list cell: each run of the composable wraps the held BatteryModel in a
 * BatteryCellViewModel and hands it to SMPBatteryCell.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.presentation.components.listcells.smartdevice.battery.BatteryCellViewModel
import com.valretro.app.presentation.components.listcells.smartdevice.battery.SMPBatteryCell

internal class BuildBatteryCell(
    private val battery: BatteryModel,
) {
    @Composable
    operator fun invoke() {
        // The view model is not remembered, so each recomposition builds a new one.
        SMPBatteryCell(
            viewModel = BatteryCellViewModel(
                battery = battery,
            ),
        )
    }
}
