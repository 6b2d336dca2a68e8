/*
 * Shows a PlugModel as a home-control row. The id and the row type are taken from the plug when
 * the item is built. Name, on state and connection are read from the plug each time.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel

open class HomeControlPlugItemViewModel(
  var plug: PlugModel,
  val methodPlug: ((String, PlugActionEnumModel) -> Unit)? = null,
  method: (() -> Unit)? = null
) : BaseHomeControlItemViewModel(method) {
  override val title: String?
    get() = plug.name
  override val subTitleResId: Int?
    get() = type.brandResId
  override val iconResId: Int?
    get() = type.iconResId
  override val id: String = plug.id

  /**
   * SMAPPEEE_SWITCH maps to VALRETRO_SWITCH, and any other brand maps to COMFORT_PLUG; the
   * subtitle and icon getters above depend on this.
   */
  val type: HomeControlDeviceItemTypeViewModel = when (plug.brand) {
    PlugBrandEnumModel.SMAPPEEE_SWITCH -> HomeControlDeviceItemTypeViewModel.VALRETRO_SWITCH
    else -> HomeControlDeviceItemTypeViewModel.COMFORT_PLUG
  }
  /**
   * True only when the plug's last action was ON.
   */
  val active: Boolean
    get() = plug.lastAction == PlugActionEnumModel.ON
  val connected: Boolean
    get() = plug.status == PlugStatusEnumModel.CONNECTED
}
