/*
 * Renders a PlugModel as a toggle cell whose view model gets a BuildSwitchAction for the same
 * switch, so flipping it becomes a guarded ON or OFF status update.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.presentation.components.listcells.smartdevice.switch_.SMPValretroSwitchCell
import com.valretro.app.presentation.components.listcells.smartdevice.switch_.SwitchCellViewModel

internal class BuildSwitchCell(
    private val switch: PlugModel,
    private val fragment: SmartDevicesOverviewFragment,
) {
    @Composable
    operator fun invoke() {
        SMPValretroSwitchCell(
            viewModel = SwitchCellViewModel(switch, BuildSwitchAction(fragment, switch)),
        )
    }
}
