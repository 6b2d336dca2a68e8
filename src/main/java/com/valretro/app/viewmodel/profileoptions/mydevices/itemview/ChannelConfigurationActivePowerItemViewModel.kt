/*
 * Describes a channel row showing live active power in watts, under a fixed title and with "---"
 * as its text value; the live reading comes from valueObservable through the MQTT manager.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.R
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor

import io.reactivex.Observable

class ChannelConfigurationActivePowerItemViewModel(
        val channel: ChannelConfigurationModel
): ChannelConfigurationRealTimeItemViewModel() {

    override val titleResId: Int?
        get() = R.string.channel_configuration_detail_active_power

    override val valueObservable: Observable<Any>?
        get() {
            // This getter runs on every read, so each access requests a new subscription; it stays
            // null when no MQTT manager exists.
            var observable: Observable<Any>? = null
            MQTTSupervisor.instance.manager?.let {
                observable = it.subscribeToChannel(channel.updates?.active)
            }
            return observable
        }

    override val valueUnit: UnitTypeEnumModel?
        get() = UnitTypeEnumModel.WATT

    override val value: String
        get() = "---"

}
