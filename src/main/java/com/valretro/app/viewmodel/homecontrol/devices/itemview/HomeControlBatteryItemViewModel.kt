/*
 * Turns a BatteryModel into a home-control list row; each getter reads the current battery, so
 * assigning a new battery changes the row.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.homecontrol.BatteryModel

class HomeControlBatteryItemViewModel(
  var battery: BatteryModel,
  method: (() -> Unit)? = null
) : BaseHomeControlItemViewModel(method) {
  override val title: String?
    get() = battery.name
  override val subTitle: String?
    get() = battery.deviceType?.name
  override val iconResId: Int
    get() = R.drawable.ic_battery_icon
  /**
   * Null when currentCapacity is null; otherwise a capacity of 5 gives "5" followed by the
   * KILO_WATT_HOUR label.
   */
  override val value: String?
    get() = battery.currentCapacity?.let { it.toString() + UnitTypeEnumModel.KILO_WATT_HOUR.label }
}
