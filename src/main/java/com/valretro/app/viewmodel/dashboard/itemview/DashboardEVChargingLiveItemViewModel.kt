/*
 * Holds one EV charging session for a live dashboard item and exposes three MQTT streams for it:
 * power, meter readings and charging state. The power and meter channels are read from the
 * session, while the charging-state channel is passed in by the caller. All three streams are
 * requested from the external charge point manager of the MQTTSupervisor singleton.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.fragment.logged.evline.EVChargingListener
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

class DashboardEVChargingLiveItemViewModel(
    val session: EVChargingSessionModel?,
    val evChargingListener: EVChargingListener,
    val chargingStateUpdateChannel: UpdateChannelModel?,
    val actionStartCharging: (() -> Unit)
) : GeneralItemViewModel() {
    /**
     * This is null when the session or any link in the module chain is null, and it is read only
     * once, at construction.
     */
    private val powerUpdateChannel: UpdateChannelModel? =
        session?.module?.smartDeviceInfo?.carChargerInfo?.powerUpdateChannel
    private val meterReadingUpdateChannel: UpdateChannelModel? = session?.updateChannels?.meterReadings


    /**
     * This is a getter, so each read calls subscribeToChannel again; it is null whenever
     * externalChargePointMqttManager is null.
     */
    val powerObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.externalChargePointMqttManager?.subscribeToChannel(
            powerUpdateChannel
        )

    val meterReadingObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.externalChargePointMqttManager?.subscribeToChannel(
            meterReadingUpdateChannel
        )

    val chargingStateObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.externalChargePointMqttManager?.subscribeToChannel(
            chargingStateUpdateChannel
        )
}
