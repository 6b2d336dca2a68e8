package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

/**
 * The MQTT subscription starts when this item is constructed, on the switch's stateUpdateChannel.
 * Building the item therefore subscribes.
 */
class HomeControlDeviceDetailValretroSwitchControlItemViewModel(
    val switch: PlugModel,
    val methodPlugSwitch: ((String, PlugActionEnumModel) -> Unit)? = null
) : GeneralItemViewModel() {
    // State updates of the switch over MQTT; null when no MQTT manager is available
    val stateObservable: Observable<Any>? = MQTTSupervisor.instance.manager?.subscribeToChannel(switch.stateUpdateChannel)
}
