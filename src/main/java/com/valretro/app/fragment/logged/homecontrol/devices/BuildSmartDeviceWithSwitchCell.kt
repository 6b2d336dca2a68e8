/*
 * Renders a generic smart device as a cell with a switch; unlike the plug and switch cells, only
 * the SmartDeviceModel reaches the view model here, with no action handler.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.presentation.components.listcells.smartdevice.smartdevicewithswitch.SMPSmartDeviceWithSwitchCell
import com.valretro.app.presentation.components.listcells.smartdevice.smartdevicewithswitch.SmartDeviceWithSwitchCellViewModel

internal class BuildSmartDeviceWithSwitchCell(
    private val smartDevice: SmartDeviceModel,
) {
    @Composable
    operator fun invoke() {
        SMPSmartDeviceWithSwitchCell(
            viewModel = SmartDeviceWithSwitchCellViewModel(smartDevice),
        )
    }
}
