/*
 * Renders one plug as a list cell; its view model gets a BuildPlugAction for the same plug, so
 * actions chosen in the cell pass the read-only check before updating it.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.presentation.components.listcells.smartdevice.plug.PlugCellViewModel
import com.valretro.app.presentation.components.listcells.smartdevice.plug.SMPPlugCell

internal class BuildPlugCell(
    private val plug: PlugModel,
    private val fragment: SmartDevicesOverviewFragment,
) {
    @Composable
    operator fun invoke() {
        SMPPlugCell(
            viewModel = PlugCellViewModel(plug, BuildPlugAction(fragment, plug)),
        )
    }
}
