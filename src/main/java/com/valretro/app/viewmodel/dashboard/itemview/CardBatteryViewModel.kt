/*
 * Holds the display data for a battery card, such as name, percentage and capacities, with an
 * optional click action and a live value stream from the MQTT manager.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import io.reactivex.Observable

/**
 * The valueObservable getter has no backing field, so each read subscribes again, and it yields
 * null while MQTTSupervisor has no manager.
 */
class CardBatteryViewModel(
    val name: String?,
    val deviceTypeName: String? = null,
    val percentage: Int?,
    val currentCapacity: Double?,
    var maxCapacity: Double?,
    val updateChannel: UpdateChannelModel?,
    val showTitle: Boolean = true,
    override var method: (() -> Unit)? = null
) : GeneralItemViewModel() {

    // DATA MODEL

    /* value observable */
    val valueObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.manager?.subscribeToChannel(updateChannel)

}
