/*
 * Value row that overrides title, icon and a mutable tint, and adds an optional charging mode and
 * state stream; every field may be null.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.evcharging.EVChargingModeEnumModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import io.reactivex.Observable

class HomeControlCarChargerSmartChargingDisabledItemViewModel(
    override val titleResId: Int?,
    override val iconResId: Int?,
    override var tintResId: Int?,
    val chargingMode: EVChargingModeEnumModel?,
    val chargingStateObservable: Observable<Any>?
) : GeneralValueItemViewModel()
