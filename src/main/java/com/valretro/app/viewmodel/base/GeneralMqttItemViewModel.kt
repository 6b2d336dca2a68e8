/*
 * Row backed by an MQTT channel: getValueObservable subscribes to updateChannel through the shared
 * MQTTSupervisor manager, and the safe call returns null when that manager is null;
 * handleValueMethod is an optional function from any value to a String.
 */
package com.valretro.app.viewmodel.base

import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import io.reactivex.Observable

open class GeneralMqttItemViewModel(
    override val title: String? = null,
    override val titleResId: Int? = null,
    override val subTitleResId: Int? = null,
    override val iconResId: Int? = null,
    val updateChannel: UpdateChannelModel? = null,
    val unit: UnitTypeEnumModel? = null,
    open val handleValueMethod: ((value: Any?) -> String)? = null,
    override var method: (() -> Unit)? = null
) : GeneralDualValueItemViewModel() {

    /**
     * Subscribes anew on every call; updateChannel may be null and is passed on as it is.
     */
    fun getValueObservable(): Observable<Any>? {
        return MQTTSupervisor.instance.manager?.subscribeToChannel(updateChannel)
    }
}
