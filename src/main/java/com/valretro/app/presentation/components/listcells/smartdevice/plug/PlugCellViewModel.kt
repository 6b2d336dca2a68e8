/*
 * Holds a plug's name and the fixed comfort-plug icon and brand resources for a list cell. It also
 * carries the callback that receives a chosen plug action.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.plug

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceItemTypeViewModel

class PlugCellViewModel(
    plug: PlugModel,
    val onPlugChanged: (PlugActionEnumModel) -> Unit
) {
    val iconResId = HomeControlDeviceItemTypeViewModel.COMFORT_PLUG.iconResId
    val title = plug.name
    val subtitleResId = HomeControlDeviceItemTypeViewModel.COMFORT_PLUG.brandResId
}
