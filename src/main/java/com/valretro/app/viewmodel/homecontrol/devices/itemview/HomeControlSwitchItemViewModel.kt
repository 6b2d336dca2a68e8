/*
 * Shows a switch as a plug row by passing the switch and both callbacks unchanged to
 * HomeControlPlugItemViewModel.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel

class HomeControlSwitchItemViewModel(
  var switch: PlugModel,
  val methodSwitch: ((String, PlugActionEnumModel) -> Unit)? = null,
  method: (() -> Unit)? = null
) : HomeControlPlugItemViewModel(switch, methodSwitch, method)
