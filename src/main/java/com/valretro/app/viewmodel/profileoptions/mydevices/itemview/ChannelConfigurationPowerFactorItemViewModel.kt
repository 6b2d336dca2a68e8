/*
 * Describes a channel row for live power factor in percent, with a fixed title, an explanatory
 * subtitle and "---" as its text value; readings come from the channel's powerFactor update
 * through the MQTT manager.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.R
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor

import io.reactivex.Observable

class ChannelConfigurationPowerFactorItemViewModel(
        val channel: ChannelConfigurationModel
): ChannelConfigurationRealTimeItemViewModel() {

    override val titleResId: Int?
        get() = R.string.channel_configuration_detail_power_factor

    override val subTitleResId: Int?
        get() = R.string.channel_configuration_detail_power_factor_message

    override val valueObservable: Observable<Any>?
        get() {
            // A new subscription is requested on each read of this property; when MQTTSupervisor
            // has no manager, the result is null.
            var observable: Observable<Any>? = null
            MQTTSupervisor.instance.manager?.let {
                observable = it.subscribeToChannel(channel.updates?.powerFactor)
            }
            return observable
        }

    override val valueUnit: UnitTypeEnumModel?
        get() = UnitTypeEnumModel.PERCENT

    override val value: String
        get() = "---"
}
