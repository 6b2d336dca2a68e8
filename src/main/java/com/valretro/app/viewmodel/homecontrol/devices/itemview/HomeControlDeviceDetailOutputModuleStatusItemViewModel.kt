/*
 * Holds a status row for an output module with its configurations and a dropdown callback, and
 * opens an MQTT value stream for updateChannel as soon as it is built.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

class HomeControlDeviceDetailOutputModuleStatusItemViewModel(
  val updateChannel: UpdateChannelModel? = null,
  val configurations: List<OutputModuleConfigurationModel>? = null,
  val dropdownMethod: ((String?) -> Unit)? = null
) : GeneralItemViewModel() {
    var stateValue: String? = null
    /**
     * Subscribes once, at construction; when the MQTT manager is null the stream is empty and
     * completes without emitting anything.
     */
    val valueObservable: Observable<Any> = MQTTSupervisor.instance.manager?.subscribeToChannel(updateChannel) ?: Observable.empty()
}
