/*
 * Describes a dashboard tile for up to two car chargers, each an optional SmartDeviceModel, with a
 * fixed placeholder title value. It offers two streams from the MQTT manager, one for each
 * charger's power update channel.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import androidx.annotation.DrawableRes
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel

import io.reactivex.Observable

/**
 * Each observable getter subscribes again on every read. It returns null when no manager exists,
 * and a missing charger passes a null channel to subscribeToChannel.
 */
class DashboardCarChargerItemViewModel(
    override val title: String?,
    @DrawableRes override val iconResId: Int?,
    val firstCarCharger: SmartDeviceModel? = null,
    val secondCarCharger: SmartDeviceModel? = null,
    method: (() -> Unit)?
) : GeneralDualValueItemViewModel(method = method) {

    // DATA MODEL

    override val titleValue: String = "---"

    /* first value observable */
    val firstValueObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.manager?.subscribeToChannel(this.firstCarCharger?.powerUpdateChannel)

    /* second value observable */
    val secondValueObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.manager?.subscribeToChannel(this.secondCarCharger?.powerUpdateChannel)

}
