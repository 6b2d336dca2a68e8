/*
 * Shows a smart device charger as a dual-value row. Its title, subtitle and icon are read from
 * smartDevice on each access instead of being stored.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import io.reactivex.Observable

class HomeControlEVLineCarChargerItemViewModel(
        val smartDevice: SmartDeviceModel,
        val model: EVChargingStationModelEnumModel? = null,
        val chargingStateObservable: Observable<Any>? = null,
        val powerObservable: Observable<Any>? = null,
        override var method: (()-> Unit)? = null
) : GeneralDualValueItemViewModel() {

    override val title: String?
        get() = smartDevice.name

    /**
     * This is null when the device has no type, and so is the icon below.
     */
    override val subTitle: String?
        get() = smartDevice.type?.displayName

    override val iconResId: Int?
        get() = smartDevice.type?.category?.iconResId

}
