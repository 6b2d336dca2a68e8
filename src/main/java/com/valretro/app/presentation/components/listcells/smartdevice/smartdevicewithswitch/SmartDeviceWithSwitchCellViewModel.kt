/*
 * Prepares a list cell for a smart device with a switch. It shows the device name, type display
 * name and category icon. It pairs a Compose status state with an MQTT observable on the switch's
 * status update channel.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.smartdevicewithswitch

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import io.reactivex.Observable

class SmartDeviceWithSwitchCellViewModel(smartDevice: SmartDeviceModel) {
    val title: String?
    val subtitle: String?
    val iconResId: Int?
    val status: MutableState<PlugStatusEnumModel?>
    val statusObservable: Observable<Any>?

    init {
        title = smartDevice.name
        subtitle = smartDevice.type?.displayName
        iconResId = smartDevice.type?.category?.iconResId
        // This is seeded from the status already on the device. It is null when the device has no
        // smart switch or the switch has no status.
        status = mutableStateOf(smartDevice.smartSwitch?.status?.value)

        val mqttManager = MQTTSupervisor.instance.manager

        // The observable is null when the supervisor has no manager.
        statusObservable = mqttManager?.subscribeToChannel(smartDevice.smartSwitch?.status?.updateChannel)
    }
}
