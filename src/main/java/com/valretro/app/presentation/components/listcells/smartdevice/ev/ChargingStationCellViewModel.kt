/*
 * Prepares a charging-station list cell from a smart device: name, model-based subtitle and icon
 * resources, and Compose loading and warning flags. It also opens an MQTT observable for the
 * charger's power updates.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.ev

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import io.reactivex.Observable

class ChargingStationCellViewModel(val smartDevice: SmartDeviceModel) {
    val title: String?
    val subtitleResId: Int?
    val iconResId: Int?
    val showLoading: MutableState<Boolean>
    val showWarning: MutableState<Boolean>
    val powerObservable: Observable<Any>?

    init {
        title = smartDevice.name
        subtitleResId = smartDevice.model?.getShortNameResId()
        iconResId = smartDevice.model?.getIconResId()
        // The loading flag starts true and the warning flag starts false.
        showLoading = mutableStateOf(true)
        showWarning = mutableStateOf(false)

        val mqttManager = MQTTSupervisor.instance.manager

        // The channel comes from the first child that has a power update channel and is in the
        // car-charger category. If no child matches, null is passed as the channel. The observable
        // is null when the supervisor has no manager.
        powerObservable = mqttManager?.subscribeToChannel(
            smartDevice
                .childs
                ?.find { it.powerUpdateChannel != null && it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER }
                ?.powerUpdateChannel
        )
    }


}
