/*
 * Describes a channel row for live reactive power in VAR, with a fixed title and "---" as its text
 * value; unlike its siblings, valueUnit is declared non-null here.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.R
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor

import io.reactivex.Observable

class ChannelConfigurationReactivePowerItemViewModel(
        val channel: ChannelConfigurationModel
): ChannelConfigurationRealTimeItemViewModel() {

    override val titleResId: Int?
        get() = R.string.channel_configuration_detail_reactive_power

    override val valueObservable: Observable<Any>?
        get() {
            // The result is null if no MQTT manager is present; otherwise each read subscribes
            // anew to the channel's reactive update.
            var observable: Observable<Any>? = null
            MQTTSupervisor.instance.manager?.let {
                observable = it.subscribeToChannel(channel.updates?.reactive)
            }
            return observable
        }

    override val valueUnit: UnitTypeEnumModel
        get() = UnitTypeEnumModel.VAR

    override val value: String
        get() = "---"
}
