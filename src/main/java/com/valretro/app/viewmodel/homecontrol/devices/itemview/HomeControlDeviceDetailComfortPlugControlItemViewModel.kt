/*
 * Plug control row holding an optional device id and an optional switch callback taking an id and
 * plug action.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlDeviceDetailComfortPlugControlItemViewModel(
    val id: String? = null,
    val methodPlugSwitch: ((String, PlugActionEnumModel) -> Unit)? = null
) : GeneralItemViewModel()
