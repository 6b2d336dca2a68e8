/*
 * Dashboard dual item for the always-on percentage. The alwaysOnPercentage entry of the inherited
 * specs supplies the title, the subtitle and the update channel for the live MQTT value.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.SpecModel
import com.valretro.app.model.SpecName
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import io.reactivex.Observable

class DashboardLiveAlwaysOnPercentageItemViewModel : GeneralDualItemViewModel() {
    override val value: String = "---"
    override val title: String?
        get() = alwaysOnPercentageSpec?.displayName
    override val subTitle: String?
        get() = alwaysOnPercentageSpec?.description

    /**
     * The specs are searched again on each read; the first matching spec wins, and the result is
     * null if none matches, which also leaves the title and subtitle null.
     */
    private val alwaysOnPercentageSpec: SpecModel?
        get() = specs.firstOrNull { it.name == SpecName.alwaysOnPercentage }

    fun getValueObservable(): Observable<Any>? {
        return MQTTSupervisor.instance.manager?.subscribeToChannel(alwaysOnPercentageSpec?.updateChannel)
    }
}
