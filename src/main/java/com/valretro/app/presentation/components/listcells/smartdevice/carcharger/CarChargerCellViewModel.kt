/*
 * Builds a car charger cell from a smart device: fixed title, subtitle and icon, plus Compose
 * state for connection status (seeded from the model) and power (starting null). Two channel
 * subscriptions are opened through the supervisor's manager; nothing here feeds their emissions
 * into that state.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.carcharger

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import io.reactivex.Observable

class CarChargerCellViewModel(smartDevice: SmartDeviceModel) {
    val title: String?
    val subtitle: String?
    val iconResId: Int?
    val connectionStatus: MutableState<SmartDeviceConnectionStatusModel?>
    val power: MutableState<Double?>
    val powerObservable: Observable<Any>?
    var connectionStatusObservable: Observable<Any>? = null

    init {
        title = smartDevice.name
        subtitle = smartDevice.type?.displayName
        iconResId = smartDevice.type?.category?.iconResId
        connectionStatus = mutableStateOf(smartDevice.connectionStatus)
        power = mutableStateOf(null)

        // Null when the supervisor has no manager.
        powerObservable =
            MQTTSupervisor.instance.manager?.subscribeToChannel(channel = smartDevice.powerUpdateChannel)

        smartDevice.connectionStatusUpdateChannel.let { updateChannelModel ->
            updateChannelModel?.function = AggregationTypeEnumModel.CONNECTION_STATUS
            connectionStatusObservable =
                MQTTSupervisor.instance.manager?.subscribeToChannel(channel = updateChannelModel)
        }
    }
}
