/*
 * Shows a SmartDeviceModel as a dual-value list row, with title, icon and subtitle read from the
 * device and its type each time they are asked for.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import io.reactivex.Observable

class HomeControlCarChargerItemViewModel(
  val smartDevice: SmartDeviceModel,
  val model: EVChargingStationModelEnumModel? = null,
  val connectionStatusObservable: Observable<Any>? = null,
  val chargingStateObservable: Observable<Any>? = null,
  val powerObservable: Observable<Any>? = null,
  override var method: (() -> Unit)? = null
) : GeneralDualValueItemViewModel() {
  override val title: String?
    get() = smartDevice.name
  /**
   * Null when the device has no type or that type has no category, and the same holds for subTitle
   * when the type is missing.
   */
  override val iconResId: Int?
    get() = smartDevice.type?.category?.iconResId
  override val subTitle: String?
    get() = smartDevice.type?.displayName
}
